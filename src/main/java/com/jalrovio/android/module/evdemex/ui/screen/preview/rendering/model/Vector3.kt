package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model

/**
 * Immutable 3D vector. Scaling, addition and subtraction each return a new instance.
 */
data class Vector3(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f) {

    fun scaled(factor: Float) = Vector3(x * factor, y * factor, z * factor)

    companion object {
        fun add(a: Vector3, b: Vector3) = Vector3(a.x + b.x, a.y + b.y, a.z + b.z)

        // Computes a − b, so (3,2,1) minus (1,1,1) gives (2,1,0).
        fun subtract(a: Vector3, b: Vector3) = Vector3(a.x - b.x, a.y - b.y, a.z - b.z)
    }
}
