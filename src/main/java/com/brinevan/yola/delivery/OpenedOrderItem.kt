/*
 * Draws the order at a list index with HistoryRow, passing false and a null click handler, unlike
 * HistoryOrderItem.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class OpenedOrderItem(private val items: List<WireOrder>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        HistoryRow(order, false, null)
    }
}
