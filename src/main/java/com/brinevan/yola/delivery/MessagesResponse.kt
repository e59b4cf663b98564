/*
 * Decodes a message list; an absent messages field yields an empty list.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(val messages: List<WireChatMessage> = emptyList())
