/*
 * Serializable holder of an ok flag and optional debug code; absent fields decode as false and
 * null.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class RequestOTPResponse(val ok: Boolean = false, val debugCode: String? = null)
