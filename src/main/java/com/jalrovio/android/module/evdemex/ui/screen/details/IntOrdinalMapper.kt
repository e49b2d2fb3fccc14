/*
 * Turns a Number into Int via toInt, so 2.9 becomes 2; other values throw.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object IntOrdinalMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
