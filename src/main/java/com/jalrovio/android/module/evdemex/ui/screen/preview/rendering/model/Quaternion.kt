/*
 * Represents a rotation as a quaternion. Two rotations combine through the Hamilton product, and a
 * rotation is built from Euler angles in degrees by chaining three single-axis rotations.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model

import kotlin.math.cos
import kotlin.math.sin

data class Quaternion(val x: Float, val y: Float, val z: Float, val w: Float) {

    /**
     * When this product is used to rotate vectors, o acts first and this acts second.
     */
    operator fun times(o: Quaternion) = Quaternion(
        w * o.x + x * o.w + y * o.z - z * o.y,
        w * o.y - x * o.z + y * o.w + z * o.x,
        w * o.z + x * o.y - y * o.x + z * o.w,
        w * o.w - x * o.x - y * o.y - z * o.z,
    )

    companion object {
        /** Euler angles in degrees, applied about z, then x, then y. */
        fun eulerAngles(angles: Vector3): Quaternion {
            fun axis(degrees: Float, ax: Float, ay: Float, az: Float): Quaternion {
                val half = Math.toRadians(degrees.toDouble()).toFloat() / 2
                val s = sin(half)
                // Axis-angle form: the vector part is the unit axis times sin(θ/2) and w is
                // cos(θ/2), so 90° about y gives about (0, 0.707, 0, 0.707).
                return Quaternion(ax * s, ay * s, az * s, cos(half))
            }
            // The rightmost factor acts first, which is why z is on the right.
            return axis(angles.y, 0f, 1f, 0f) * axis(angles.x, 1f, 0f, 0f) * axis(angles.z, 0f, 0f, 1f)
        }
    }
}
