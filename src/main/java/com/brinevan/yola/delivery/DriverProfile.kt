package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * The driver's account as stored on this device; every field defaults to empty.
 */
@Serializable
data class DriverProfile(
    val name: String = "",
    val phone: String = "",
    val photoUrl: String = "",
    val vehicle: String = "",
    val idNumber: String = "",
    val serviceType: String = "",
    val avatar: String = "",
)
