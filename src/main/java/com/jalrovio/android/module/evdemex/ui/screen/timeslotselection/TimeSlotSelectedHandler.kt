/*
 * Turns each selected time slot into a TimeSlotSelected action on the presenter, which is only
 * resolved from its Lazy on first invoke.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import com.jalrovio.android.module.evdemex.data.TimeSlot

class TimeSlotSelectedHandler(
    private val presenter: Lazy<TimeSlotSelectionPresenter>,
) : Function1<TimeSlot, Unit> {
    override fun invoke(timeSlot: TimeSlot) =
        presenter.value.trigger(TimeSlotSelectionAction.TimeSlotSelected(timeSlot))
}
