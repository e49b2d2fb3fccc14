/*
 * Turns raw sensor angles into landscape and portrait switches and reports each switch once
 * through a Boolean callback, ignoring every reading while system auto-rotate is off.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener

// Reports switches between landscape (true) and portrait (false) based on the device's physical orientation
class SimpleOrientationEventListener(
    val context: Context,
    val onOrientationChanged: (Boolean) -> Unit
) : OrientationEventListener(context) {
    /**
     * Starts true, so the first portrait reading reports false even though landscape was never
     * reported.
     */
    private var isLandscape = true
    override fun onOrientationChanged(orientation: Int) {
        // Looks to determine if the orientation system-wide locking of orientation is enabled
        val accelerometerRotationOn = Settings.System.getInt(
            context.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION
        ) == 1

        if (!accelerometerRotationOn) return

        // Angles between the bands, such as 45 or 130, match no branch and keep the previous
        // state, so jitter near a boundary does not flip back and forth; -1 (ORIENTATION_UNKNOWN)
        // also falls through.
        when {
            orientation >= 330 || orientation < 30 -> {
                if (isLandscape) onOrientationChanged(false)
                isLandscape = false
            }
            orientation in 60..119 -> {
                if (!isLandscape) onOrientationChanged(true)
                isLandscape = true
            }
            orientation in 150..209 -> {
                if (isLandscape) onOrientationChanged(false)
                isLandscape = false
            }
            orientation in 240..299 -> {
                if (!isLandscape) onOrientationChanged(true)
                isLandscape = true
            }
        }
    }
}
