/*
 * Copies the optional minimum and maximum dates from the current schedule state onto the
 * DatePicker of the dialog held in state.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import android.app.DatePickerDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class DatePickerLimitsUpdater(
    private val dialog: MutableState<DatePickerDialog>,
    private val state: State<ScheduleState>
) {
    suspend fun update() {
        // A null bound is skipped, so the picker keeps whatever limit it already had; minDate is
        // applied before maxDate.
        scheduleStateOf(state).minDate?.let { datePickerDialogOf(dialog).datePicker.minDate = it }
        scheduleStateOf(state).maxDate?.let { datePickerDialogOf(dialog).datePicker.maxDate = it }
    }
}
