/*
 * Draws the history order at a list index with HistoryRow, passing true and a click handler that
 * writes that order into the shared opened-order state. The handler is remembered with the order
 * as its key, so it is rebuilt only when that row's order changes.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class HistoryOrderItem(
    private val items: List<WireOrder>,
    private val openedOrderState: MutableState<WireOrder?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        // Clicking a row opens that order
        val onClick = remember(order) { { openedOrderState.value = order } }
        HistoryRow(order, true, onClick)
    }
}
