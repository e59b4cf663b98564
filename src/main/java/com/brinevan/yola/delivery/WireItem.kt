/*
 * Serializable line item with name, quantity and price, all required when decoding.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class WireItem(
    val name: String,
    val quantity: Int,
    val price: Double,
)
