/*
 * Casts any value to Number, then Int; null or non-numbers throw.
 */
package com.jalrovio.android.module.stream.ui.screen.event

private object IntValueSelector : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
