package com.brinevan.yola.delivery

import java.util.Locale
import kotlinx.serialization.Serializable

/**
 * Serializable wire DTO for an order. Status and payment method travel as raw strings.
 */
@Serializable
data class WireOrder(
    val id: String,
    val title: String = "",
    val status: String = "pendingApproval",
    val total: Double = 0.0,
    val deliveryFee: Double? = null,
    val paymentMethod: String? = null,
    val date: Double = 0.0,
    val address: WireAddress? = null,
    val items: List<WireItem> = emptyList(),
    val driverName: String? = null,
    val driverPhone: String? = null,
    val storeLat: Double? = null,
    val storeLng: Double? = null,
) {
    /** The short display id (first 6 characters of the id). */
    val shortId: String get() = id.take(6)

    /** Ledger code: "YLD-" followed by the first 8 characters of the id, upper-cased. */
    val ledgerCode: String get() = "YLD-" + id.take(8).uppercase(Locale.ROOT)

    /** Driver's 10% share of the total. */
    val driverCut: Double get() = total * 0.10
}
