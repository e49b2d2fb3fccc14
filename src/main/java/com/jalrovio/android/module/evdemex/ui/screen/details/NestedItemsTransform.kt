/*
 * Returns transform of items[index], so every index must lie within the bounds of items.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class NestedItemsTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
