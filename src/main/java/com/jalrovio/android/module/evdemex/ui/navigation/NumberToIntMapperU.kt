package com.jalrovio.android.module.evdemex.ui.navigation

/**
 * Maps any Number to Int with toInt, narrowing wide or fractional values.
 */
object NumberToIntMapperU : (Number) -> Int {
    override operator fun invoke(p1: Number): Int = p1.toInt()
}
