/*
 * Binds one fixed time slot into a no-argument callback that passes the shared selection state and
 * this slot to setSelectedSlot on every call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.evdemex.data.TimeSlot

class SelectTimeSlotAction(
    private val state: MutableState<TimeSlot?>,
    private val slot: TimeSlot
) : Function0<Unit> {
    override fun invoke() {
        setSelectedSlot(state, slot)
    }
}
