/*
 * Unregisters the tilt listener when its Compose effect is disposed; a null sensor manager makes
 * disposal do nothing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.hardware.SensorManager

import androidx.compose.runtime.DisposableEffectResult

class SensorDisposable(
    private val sensorManager: SensorManager?,
    private val listener: TiltSensorListener,
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager?.unregisterListener(listener)
    }
}
