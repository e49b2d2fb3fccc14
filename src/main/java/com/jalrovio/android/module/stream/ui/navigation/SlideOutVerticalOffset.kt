/*
 * Returns the given full height as an Int; a non-Number argument throws ClassCastException.
 */
package com.jalrovio.android.module.stream.ui.navigation

internal object SlideOutVerticalOffset : (Any?) -> Int {
    override fun invoke(fullHeight: Any?): Int = (fullHeight as Number).toInt()
}
