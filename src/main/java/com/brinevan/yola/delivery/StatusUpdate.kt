/*
 * Serializable status record where only status is required; driver and code fields decode as null
 * when absent.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class StatusUpdate(
    val status: String,
    val driverName: String? = null,
    val driverPhone: String? = null,
    val deliveryCode: String? = null,
)
