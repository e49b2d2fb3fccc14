/*
 * Returns the slide-out offset as the argument's Int value, truncating, so 2.7 gives 2.
 */
package com.jalrovio.android.app.ui.main

internal object ModalSheetSlideOutOffset : (Any?) -> Int {
    override fun invoke(value: Any?): Int {
        return (value as Number).toInt()
    }
}
