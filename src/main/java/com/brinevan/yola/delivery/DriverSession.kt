package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * The stored login: the bearer token and the account it belongs to.
 */
@Serializable
data class DriverSession(val token: String, val phone: String, val name: String)
