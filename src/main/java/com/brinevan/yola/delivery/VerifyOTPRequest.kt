/*
 * Serializable request body with the phone number and code to verify; driverName is optional and
 * defaults to null.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOTPRequest(val phone: String, val code: String, val driverName: String? = null)
