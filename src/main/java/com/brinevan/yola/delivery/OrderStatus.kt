/*
 * Holds order status values as compile-time string constants.
 */
package com.brinevan.yola.delivery

object OrderStatus {
    /**
     * Values are camelCase strings, not the constant names.
     */
    const val PENDING = "pendingApproval"
    const val PREPARING = "preparing"
    const val HANDED_TO_DRIVER = "handedToDriver"
    const val ACCEPTED_BY_DRIVER = "acceptedByDriver"
    const val ON_THE_WAY = "onTheWay"
    const val DELIVERED = "delivered"
    const val REJECTED = "rejected"
}
