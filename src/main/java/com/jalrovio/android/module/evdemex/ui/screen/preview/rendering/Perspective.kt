/*
 * Builds keyframe segments from aspect-ratio snapshots and interpolates a position and rotation
 * for any aspect ratio. keyframes is computed once at construction, and each segment is chained
 * from the previous one's end. calculatePosition then picks one segment and blends within it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3
import keyframe.Keyframe

data class Perspective(val type: Type, val name: String, val snapshots: List<PerspectiveSnapshot>) {

  // One segment per snapshot, ordered by aspect ratio; the last snapshot also gets an open-ended segment.
  val keyframes: ArrayList<Keyframe> =
    snapshots
      .sortedBy { it.aspectRatio }
      .fold(arrayListOf<Keyframe>()) { accumulator, snapshot ->
        val start = accumulator.lastOrNull()
        // The first segment has no start ratio and starts at its own snapshot, so ratios below the
        // lowest snapshot stay there.
        accumulator.add(
          Keyframe(
            start?.endAspectRatio,
            snapshot.aspectRatio,
            start?.endPosition ?: snapshot.vector,
            snapshot.vector,
            start?.endRotation ?: snapshot.rotation,
            snapshot.rotation
          )
        )
        // The check uses PerspectiveSnapshot equality against the last element of snapshots as
        // given.
        if (snapshots.lastOrNull() == snapshot) accumulator.add(
          Keyframe(
            snapshot.aspectRatio,
            null,
            snapshot.vector,
            snapshot.vector,
            snapshot.rotation,
            snapshot.rotation
          )
        )
        accumulator
      }

  fun calculatePosition(aspectRatio: Float): Pair<Vector3, Vector3> {
    // This takes the first segment whose end exceeds the input, and ?: 0f only keeps the test
    // non-null. For Aerial, 1.0 picks the 0.913–2.034 segment and 3.0 the open-ended one.
    val keyframe =
      keyframes.find { keyframe ->
        aspectRatio < (keyframe.endAspectRatio ?: 0f) || keyframe.endAspectRatio == null
      }
    if (keyframe != null) {
      val intercept = keyframe.intercept
      val slope = keyframe.slope
      val endAspectRatio = keyframe.endAspectRatio
      val hasStart = keyframe.startAspectRatio != null
      var position = keyframe.startPosition
      if (hasStart) {
        position = if (endAspectRatio == null) {
          keyframe.endPosition
        } else {
          // intercept and slope must be non-null for bounded segments, or !! throws.
          Vector3.add(position, keyframe.positionDelta.scaled(intercept!! + slope!! * aspectRatio))
        }
      }
      var rotation = keyframe.startRotation
      if (hasStart) {
        val endRotation = keyframe.endRotation
        rotation = if (endAspectRatio == null) {
          endRotation
        } else {
          Vector3.add(rotation, Vector3.subtract(endRotation, rotation).scaled(intercept!! + slope!! * aspectRatio))
        }
      }
      return Pair(
        first = position,
        second = rotation
      )
    }
    // This is reached only when there are no snapshots, since any snapshot yields an open-ended
    // segment.
    return Pair(Vector3(), Vector3())
  }

  /**
   * Only type counts, so perspectives with different snapshots can be equal.
   */
  override fun equals(other: Any?): Boolean {
    return (other as? Perspective)?.type == type
  }

  override fun hashCode(): Int {
    return type.hashCode()
  }

  override fun toString(): String {
    return "Perspective(type=$type, name=$name, snapshots=$snapshots)"
  }

  enum class Type { DUFFY, FORTY_SEVENTH, AERIAL }
  
}
