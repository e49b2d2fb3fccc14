/*
 * Maps an index to transform of items at that index, throwing when index is outside items.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class ItemsByIndexTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
