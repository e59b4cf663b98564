package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * The stored delivered-order snapshots, by order id.
 */
@Serializable
data class DeliveredSnapshots(val byId: Map<String, DeliveredSnapshot> = emptyMap())
