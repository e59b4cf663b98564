package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * One chat message of an order; at is epoch seconds, sender is the author's role ("driver" for
 * this app's messages).
 */
@Serializable
data class WireChatMessage(
    val id: String,
    val sender: String = "",
    val text: String = "",
    val at: Double = 0.0,
)
