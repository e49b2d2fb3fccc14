/*
 * Reads the element at index from items and returns transform applied to it; out-of-range indexes
 * throw.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class ItemsByIndexNullableTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
