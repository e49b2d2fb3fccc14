/*
 * Converts a Number to Int with toInt(), e.g. -2.7 becomes -2.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

object NumberToIntMapper : Function1<Number, Int> {
    override fun invoke(it: Number) = it.toInt()
}
