/*
 * Ignores its argument and returns null for every item passed in.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
