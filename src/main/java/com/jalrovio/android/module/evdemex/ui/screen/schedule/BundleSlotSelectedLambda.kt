/*
 * Handles a chosen bundle time slot by sending it to the presenter as a BundleTimeSlotSelected
 * action, then closes the dialog by setting its visibility state to false.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.runtime.MutableState

import com.jalrovio.android.module.evdemex.data.TimeSlot

class BundleSlotSelectedLambda(
    val showDialogState: MutableState<Boolean>,
    val presenterLazy: Lazy<SchedulePresenter>
) : (TimeSlot) -> Unit {
    /**
     * The presenter is a Lazy and is resolved only when this first runs.
     */
    override fun invoke(timeSlot: TimeSlot) {
        presenterLazy.value.trigger(ScheduleAction.BundleTimeSlotSelected(timeSlot))
        showDialogState.value = false
    }
}
