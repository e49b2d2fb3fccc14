/*
 * Calls transform with both the index and the element at that index; out-of-range indexes throw.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class ItemsIndexedTransform(
    private val transform: (Int, Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(index, items[index])
}
