package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState

/**
 * Orientation state updater.
 *
 * Updates the orientation state when device orientation changes.
 */
class OrientationStateUpdater(
    private val landscapeState: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * Called on each orientation event; the state only ever holds the latest landscape flag, so
     * earlier values are overwritten.
     */
    override fun invoke(isLandscape: Boolean) {
        landscapeState.value = isLandscape
    }
}
