/*
 * Composable renderer that takes the order at a list index and draws it with AvailablePickupRow,
 * passing the shared view model.
 */
package com.brinevan.yola.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AvailableOrderItem(
    private val items: List<WireOrder>,
    private val vm: DriverViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        AvailablePickupRow(order, vm)
    }
}
