/*
 * Applies transform to the element of items at index; an index outside the list throws.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class NestedItemsNullableTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
