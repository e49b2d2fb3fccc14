/*
 * Casts the value to Number and returns toInt; non-numbers and null throw.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object IntKeyMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
