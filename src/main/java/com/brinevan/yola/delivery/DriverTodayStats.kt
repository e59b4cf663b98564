/*
 * Holds serializable cash, earnings and count totals, each defaulting to zero.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding fill in absent fields with zero.
 */
@Serializable
data class DriverTodayStats(val cash: Double = 0.0, val earnings: Double = 0.0, val count: Int = 0)
