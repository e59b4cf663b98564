package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * A delivered order's money and date (epoch seconds) as they stood when it was delivered.
 */
@Serializable
data class DeliveredSnapshot(val total: Double, val deliveryFee: Double? = null, val date: Double = 0.0)
