/*
 * Serializable data class holding one phone string, encodable with kotlinx.serialization.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class PhoneAuthRequest(val phone: String)
