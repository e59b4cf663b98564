/*
 * Sorts WireOrder values by date in reverse order.
 */
package com.brinevan.yola.delivery

import kotlin.comparisons.compareValues

/** الأحدث أولاً حسب `date`. */
internal class DateDescendingComparator : Comparator<WireOrder> {
    /**
     * Passing b before a reverses the natural order; any null date sorts last.
     */
    override fun compare(a: WireOrder, b: WireOrder): Int = compareValues(b.date, a.date)
}
