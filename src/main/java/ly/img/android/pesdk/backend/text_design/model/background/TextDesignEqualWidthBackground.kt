/*
 * Draws a background for a text block from up to four images, each placed in a band along one edge
 * of the block. A band's depth is that edge's absolute inset times its fill rate, and each image
 * is drawn centered in its band with one shared tinted paint. The MultiRect objects obtained at
 * the start of a render are recycled at its end. The companion object offers four preset
 * combinations.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import android.graphics.Canvas
import android.graphics.Paint

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.random.PseudoRandom
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setTintColorFilter

/**
 * A null image skips its edge; fill rates default to 1, so the band spans the full inset.
 */
internal class TextDesignEqualWidthBackground(
  val topImage: ImageSource? = null,
  val leftImage: ImageSource? = null,
  val rightImage: ImageSource? = null,
  val bottomImage: ImageSource? = null,
  val topImageFillRate: Float = 1f,
  val leftImageFillRate: Float = 1f,
  val rightImageFillRate: Float = 1f,
  val bottomImageFillRate: Float = 1f
) : TextDesignBackground {
  /**
   * Created on first use and reused without synchronization; each render retints it before
   * drawing.
   */
  private val paint by lazy(LazyThreadSafetyMode.NONE) {
    Paint().apply {
      isFilterBitmap = true
      isAntiAlias = true
    }
  }

  override fun render(
    canvas: Canvas,
    size: SizeValue,
    relativeInsets: MultiRect,
    color: Int,
    pseudoRandom: PseudoRandom
  ) {
    val absoluteInsets = MultiRect.obtain(relativeInsets).scaleSize(size.width)
    val frameRect = MultiRect.obtain(0f, 0f, size.width, size.height)
    val paint = paint.also {
      it.setTintColorFilter(color)
    }

    // One rect is reused for all four edges; each block resets it to the full frame before cutting
    // it down, so no edge inherits another's bounds.
    val rect = MultiRect.obtain()
    topImage?.also { image ->
      canvas.drawImage(
        image,
        rect.also {
          it.set(frameRect)
          // With a top inset of 80 and a fill rate of 0.8, the band runs from the frame top down
          // to 64.
          it.bottom = frameRect.top + absoluteInsets.top * topImageFillRate
        },
        paint,
        ImageDrawMode.CENTER
      )
    }

    leftImage?.also { image ->
      canvas.drawImage(
        image,
        rect.also {
          it.set(frameRect)
          // The left band spans the full height, so it overlaps the top and bottom bands at the
          // corners.
          it.right = frameRect.left + absoluteInsets.left * leftImageFillRate
        },
        paint,
        ImageDrawMode.CENTER
      )
    }

    rightImage?.also { image ->
      canvas.drawImage(
        image,
        rect.also {
          it.set(frameRect)
          // Mirror of the left band, measured inward from the right edge.
          it.left = frameRect.right - absoluteInsets.right * rightImageFillRate
        },
        paint,
        ImageDrawMode.CENTER
      )
    }

    bottomImage?.also { image ->
      canvas.drawImage(
        image,
        rect.also {
          it.set(frameRect)
          // Measured up from the frame bottom, so the band hugs the bottom edge.
          it.top = frameRect.bottom - absoluteInsets.bottom * bottomImageFillRate
        },
        paint,
        ImageDrawMode.CENTER
      )
    }
    // All three rects were obtained in this call and are handed back here once every edge is
    // drawn.
    absoluteInsets.recycle()
    frameRect.recycle()
    rect.recycle()
  }

  companion object {
    /**
     * Preset styles: a null image leaves that edge blank, and its fill rate is then unused.
     */
    val backgrounds = arrayOf(
      TextDesignEqualWidthBackground(
        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_1),
        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
        rightImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_3),
        topImageFillRate = 0.8f,
        leftImageFillRate = 0.6f,
        rightImageFillRate = 0.6f,
        bottomImageFillRate = 0.8f
      ),
      TextDesignEqualWidthBackground(
        topImage = null,
        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
        rightImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_2),
        topImageFillRate = 1f,
        leftImageFillRate = 0.6f,
        rightImageFillRate = 0.6f,
        bottomImageFillRate = 0.6f
      ),
      TextDesignEqualWidthBackground(
        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_1),
        leftImage = null,
        rightImage = null,
        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_2),
        topImageFillRate = 0.6f,
        leftImageFillRate = 1f,
        rightImageFillRate = 1f,
        bottomImageFillRate = 0.6f
      ),
      TextDesignEqualWidthBackground(
        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_1),
        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
        rightImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_2),
        topImageFillRate = 0.1f,
        leftImageFillRate = 0.6f,
        rightImageFillRate = 0.6f,
        bottomImageFillRate = 0.6f
      )
    )
  }
}
