/*
 * Layout callback that, when this slot matches the value that selectedSlotOf reads from the shared
 * state, stores where the slot's bottom edge sits inside its parent. All slots can share the same
 * two states.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import com.jalrovio.android.module.evdemex.data.TimeSlot

class SelectedSlotHeightMeasurer(
    private val slot: TimeSlot,
    private val state: MutableState<TimeSlot?>,
    private val slotHeightState: MutableState<Float>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(it: LayoutCoordinates) {
        if (selectedSlotOf(state) == slot) {
            // Top offset plus measured height gives the bottom edge in pixels: y = 120 and height
            // 48 give 168.
            val height = it.positionInParent().y + it.size.height
            setSlotHeight(slotHeightState, height)
        }
    }
}
