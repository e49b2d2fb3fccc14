package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.evdemex.data.TimeSlot

/**
 * Binds one slot to the callback so a row can hand over a plain (TimeSlot) -> Unit.
 */
class SelectTimeSlotLambda(
    val onSlotSelected: (TimeSlot) -> Unit,
    val slot: TimeSlot
) : (TimeSlot) -> Unit {
    // The passed slot is ignored; the captured slot is reported instead.
    override fun invoke(ignored: TimeSlot) {
        onSlotSelected(slot)
    }
}
