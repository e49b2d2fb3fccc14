/*
 * Reads the element at index, which throws when out of range, then always returns null.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

class ItemsIndexedKeyLambda(
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
