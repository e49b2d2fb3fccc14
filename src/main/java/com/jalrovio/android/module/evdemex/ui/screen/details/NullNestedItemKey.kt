/*
 * Returns null whatever item it receives, without reading the argument.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object NullNestedItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
