package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

// Effect body: flags the unavailable error when the current state has no time slots available.
internal fun TimeSlotAvailabilityUpdater(
	displayState: MutableState<Boolean>,
	state: State<TimeSlotSelectionState>
): suspend CoroutineScope.() -> Unit = {
	displayState.value = state.value.timeSlotsAvailable.not()
}
