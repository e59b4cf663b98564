/*
 * Serializable reply to OTP verification: a token, a user and an optional driver, each with a
 * default used when its key is absent.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOTPResponse(
    val token: String = "",
    val user: WireAuthUser = WireAuthUser(),
    val driver: WireDriver? = null,
)
