/*
 * Serializable address: missing text fields decode as empty strings, while absent coordinates stay
 * null rather than zero.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class WireAddress(
    val landmark: String = "",
    val houseDescription: String = "",
    val phone: String = "",
    val notes: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
)
