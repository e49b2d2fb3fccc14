/*
 * Truncates any Number to Int with toInt(), e.g. 3.9 becomes 3.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

object NumberToIntConverter : Function1<Number, Int> {
    override fun invoke(it: Number): Int = it.toInt()
}
