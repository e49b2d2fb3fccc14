/*
 * Reports the slot currently held in the state each time it is called.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.runtime.MutableState

import com.jalrovio.android.module.evdemex.data.TimeSlot

class SelectedSlotCallbackLambda(
    val onSlotSelected: (TimeSlot) -> Unit,
    val slotState: MutableState<TimeSlot?>
) : () -> Unit {
    override fun invoke() {
        // Throws if no slot is stored yet, so call it only after slotState is set.
        onSlotSelected(slotState.value!!)
    }
}
