/*
 * Converts any Number to Int with toInt, truncating fractions; other input throws.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object IntIndexMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
