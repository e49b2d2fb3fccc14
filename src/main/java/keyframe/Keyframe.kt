package keyframe

import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3

/**
 * One aspect-ratio segment of a camera perspective. Between both ends, intercept + slope * ratio
 * runs from 0 at the start ratio to 1 at the end ratio; with an open end both are null.
 */
data class Keyframe(
    val startAspectRatio: Float?,
    val endAspectRatio: Float?,
    val startPosition: Vector3,
    val endPosition: Vector3,
    val startRotation: Vector3,
    val endRotation: Vector3,
) {
    val slope: Float? =
        if (startAspectRatio != null && endAspectRatio != null) 1f / (endAspectRatio - startAspectRatio) else null
    val intercept: Float? = slope?.let { -startAspectRatio!! * it }
    val positionDelta: Vector3 get() = Vector3.subtract(endPosition, startPosition)
}
