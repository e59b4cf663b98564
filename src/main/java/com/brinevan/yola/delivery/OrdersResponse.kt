/*
 * Decodes an order list; an absent orders field yields an empty list.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class OrdersResponse(val orders: List<WireOrder> = emptyList())
