/*
 * Pairs a position vector and a rotation with the aspect ratio they apply at. Its equality is what
 * Perspective.keyframes uses to spot the last snapshot.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3

data class PerspectiveSnapshot(
  val vector: Vector3,
  val aspectRatio: Float,
  val rotation: Vector3
) {

  override fun equals(other: Any?): Boolean {
    return when {
      other === this -> true
      other !is PerspectiveSnapshot -> false
      vector != other.vector -> false
      // compareTo makes NaN equal itself and 0f differ from -0f, which is consistent with
      // Float.hashCode in hashCode.
      aspectRatio.compareTo(other.aspectRatio) != 0 -> false
      rotation != other.rotation -> false
      else -> true
    }
  }

  override fun hashCode(): Int {
    var result = vector.hashCode()
    result = 31 * result + aspectRatio.hashCode()
    result = 31 * result + rotation.hashCode()
    return result
  }

  override fun toString(): String {
    return "PerspectiveSnapshot(vector=$vector, aspectRatio=$aspectRatio, rotation=$rotation)"
  }
  
}
