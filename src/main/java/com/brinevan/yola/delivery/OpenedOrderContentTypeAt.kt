/*
 * Wraps a per-order content-type function as a lookup by list index.
 */
package com.brinevan.yola.delivery

class OpenedOrderContentTypeAt(
    private val contentType: (WireOrder) -> Any?,
    private val items: List<WireOrder>
) : Function1<Int, Any?> {
    /**
     * An index outside the indices of items throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
