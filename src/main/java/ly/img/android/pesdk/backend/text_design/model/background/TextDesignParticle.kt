/*
 * Wraps a particle's frame, tests it for overlap with another particle, and derives a content
 * frame shrunk on all sides by 10% of the width, e.g. 5 for width 50.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import ly.img.android.pesdk.backend.model.chunk.MultiRect

internal data class TextDesignParticle(
  val frame: MultiRect,
) {
  internal fun intersect(particle: TextDesignParticle): Boolean = frame.intersect(particle.frame)
  val contentFrame: MultiRect
    get() {
      val boarderSize = frame.width * 0.1f
      return MultiRect.obtain(frame).also {
        it.top += boarderSize
        it.left += boarderSize
        it.right -= boarderSize
        it.bottom -= boarderSize
      }
    }
}
