package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Lifecycle observer that sets the paused state on pause and clears it on resume */
internal class LifecycleStateObserver(
    private val pausedState: MutableState<Boolean>
) : LifecycleEventObserver {

    /**
     * Only pause and resume change the state. Other events, including ON_STOP and ON_DESTROY,
     * leave the last value in place.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            pausedState.value = true
        } else if (event == Lifecycle.Event.ON_RESUME) {
            pausedState.value = false
        }
    }

}
