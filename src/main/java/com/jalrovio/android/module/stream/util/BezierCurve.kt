package com.jalrovio.android.module.stream.util

import androidx.compose.ui.geometry.Offset

/**
 * Quadratic curve from start to end whose control point lies height above the midpoint, so the path
 * arcs upward by about height/2.
 */
class BezierCurve(
    private val start: Offset,
    private val end: Offset,
    private val height: Float
) {
    private val control = Offset((start.x + end.x) / 2f, minOf(start.y, end.y) - height)

    /** The point at t (0 = start, 1 = end). */
    fun calculatePoint(t: Float): Offset {
        val u = 1f - t
        return start * (u * u) + control * (2f * u * t) + end * (t * t)
    }
}
