/*
 * Serializable body with one required text field; decoding fails when it is missing.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(val text: String)
