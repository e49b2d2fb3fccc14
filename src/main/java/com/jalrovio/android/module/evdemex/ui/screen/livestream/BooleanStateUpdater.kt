package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState

/**
 * Boolean state updater.
 *
 * Writes the received value into the given state.
 */
class BooleanStateUpdater(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * No checks are made here; the last value received simply replaces the state.
     */
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
