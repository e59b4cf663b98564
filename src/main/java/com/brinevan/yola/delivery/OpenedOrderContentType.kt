/*
 * Ignores its argument and returns null, so every item gets no content type.
 */
package com.brinevan.yola.delivery

object OpenedOrderContentType : Function1<Any?, Nothing?> {
    override fun invoke(o: Any?): Nothing? = null
}
