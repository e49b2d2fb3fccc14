/*
 * Pairs a time-slot record with the local date and time of one table cell.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import com.jalrovio.android.module.evdemex.data.TimeSlot
import org.threeten.bp.LocalDateTime

data class UICell(
    val time: LocalDateTime,
    val timeSlot: TimeSlot
)
