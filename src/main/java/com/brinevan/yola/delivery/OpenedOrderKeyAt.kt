/*
 * Wraps a per-order key function as a key lookup by list index.
 */
package com.brinevan.yola.delivery

class OpenedOrderKeyAt(
    private val key: (WireOrder) -> Any,
    private val items: List<WireOrder>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
