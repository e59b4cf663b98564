package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * The driver's position posted for an active order, in degrees.
 */
@Serializable
data class DriverLocationBody(val lat: Double, val lng: Double)
