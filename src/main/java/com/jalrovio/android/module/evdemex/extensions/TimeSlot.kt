/*
 * Formats a time slot's start and end as one display string with a fixed "(ET)" suffix. The end
 * repeats the full date pattern only when it falls on a different local date than the start.
 */
package com.jalrovio.android.module.evdemex.extensions

import com.jalrovio.android.module.evdemex.data.TimeSlot
import org.threeten.bp.format.DateTimeFormatter

fun TimeSlot.orderPackageDisplayFormattedDate(): String {
    val dateFormatter = DateTimeFormatter.ofPattern("MMM dd, h a")
    val startTimeFormatted = startTime.format(dateFormatter)

    // Same local date: the end shows only the hour and AM/PM marker, for example "2 PM - 5 PM".
    val endTimeFormatted = if(startTime.toLocalDate() != endTime.toLocalDate()) {
        endTime.format(dateFormatter)
    } else {
        val timeFormatter = DateTimeFormatter.ofPattern("h a")
        endTime.format(timeFormatter)
    }

    // "(ET)" is literal text and is not derived from the offsets of the times.
    return "$startTimeFormatted - $endTimeFormatted (ET)"
}

fun TimeSlot.packageDisplayFormattedDate(): String {
    // Identical to the order variant except the leading abbreviated weekday.
    val dateFormatter = DateTimeFormatter.ofPattern("EEE MMM dd, h a")
    val startTimeFormatted = startTime.format(dateFormatter)

    val endTimeFormatted = if(startTime.toLocalDate() != endTime.toLocalDate()) {
        endTime.format(dateFormatter)
    } else {
        val timeFormatter = DateTimeFormatter.ofPattern("h a")
        endTime.format(timeFormatter)
    }

    return "$startTimeFormatted - $endTimeFormatted (ET)"
}
