/*
 * Converts an untyped numeric value to Int, so 3.9 becomes 3.
 */
package com.jalrovio.android.module.stream.ui.screen.event

private object IntValueMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
