/*
 * Returns the slide-in offset as the argument's Int value; anything other than a Number throws.
 */
package com.jalrovio.android.app.ui.main

internal object ModalSheetSlideInOffset : (Any?) -> Int {
    override fun invoke(value: Any?): Int {
        return (value as Number).toInt()
    }
}
