/*
 * Date helpers that compare calendar days and shift a date by whole days in fixed millisecond
 * steps.
 */
package com.jalrovio.android.module.common.extensions

import java.util.Date

/**
 * Compares year, month and day of month in the default time zone, ignoring time of day.
 */
fun Date.isSameDay(other: Date): Boolean {
    return (year == other.year
            && month == other.month
            && date == other.date)
}

operator fun Date.minus(days: Int): Date {
    return plusDays(-days)
}

operator fun Date.plus(days: Int): Date {
    return plusDays(days)
}

fun Date.plusDays(days: Int): Date {
    // Each day adds 86,400,000 ms, so 3 days adds 259,200,000 ms.
    return Date(this.time + (24L * 60 * 60 * 1000) * days)
}
