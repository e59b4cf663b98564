package com.brinevan.yola.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class OrdersScreenItems12(private val items: List<WireOrder>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items.get(index)
        // Read-only history row: false with a null click handler, so nothing opens.
        HistoryRow(order, false, null)
    }
}
