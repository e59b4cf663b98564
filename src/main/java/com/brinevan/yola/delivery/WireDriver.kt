/*
 * Carries a driver's contact, vehicle and rating details for serialization.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * All properties have defaults, so missing keys still decode; vehicleType falls back to
 * motorcycle.
 */
@Serializable
data class WireDriver(
    val displayName: String = "",
    val phone: String = "",
    val vehicleType: String = "motorcycle",
    val plateNumber: String? = null,
    val photoUrl: String? = null,
    val rating: Double? = null,
)
