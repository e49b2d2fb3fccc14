/*
 * Maps a list index to a key by applying keyFactory to the item there.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

class KeyedItems(
    private val keyFactory: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * An index outside items throws from List.get.
     */
    override fun invoke(index: Int): Any? = keyFactory(items[index])
}
