/*
 * Listens for rotation-vector events, derives the device pitch and writes whether it exceeds 45
 * degrees into shared Compose state. Other sensor types and accuracy changes are ignored.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import androidx.compose.runtime.MutableState

import kotlin.math.abs

class TiltSensorListener(
    private val tiltedState: MutableState<Boolean>,
) : SensorEventListener {
    /**
     * Buffers reused on every event: two 3x3 matrices and the azimuth, pitch, roll triple.
     */
    private val rotationMatrix = FloatArray(9)
    private val remappedMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)

    override fun onSensorChanged(event: SensorEvent?) {
        if (event?.sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)

            SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_X,
                SensorManager.AXIS_Y,
                remappedMatrix,
            )
            SensorManager.getOrientation(remappedMatrix, orientationAngles)
            // Index 1 is pitch in radians; 0.9 rad is about 51.6 degrees (tilted), 0.7 rad about
            // 40.1 (not).
            val tilt = Math.toDegrees(orientationAngles[1].toDouble())

            // A pitch beyond 45 degrees in either direction counts as tilted
            val tilted = abs(tilt) > 45f
            tiltedState.value = tilted
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
