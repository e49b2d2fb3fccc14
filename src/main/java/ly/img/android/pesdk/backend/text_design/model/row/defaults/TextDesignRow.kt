package ly.img.android.pesdk.backend.text_design.model.row.defaults

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.kotlin_extension.drawTextAccurateInFrame
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * The base class of text design rows.
 * This class renders each layout element in its text frame.
 */
abstract class TextDesignRow(
  words: Words,
  val width: Float,
  var attributes: TextDesignAttributes
) {

  /**
   * All layout elements of this row.
   */
  var elements: List<TextDesignElement> = emptyList()
    get() {
      // An empty list counts as not yet calculated, so rows without elements recalculate on every
      // access. Reading elements is also what sets size.height.
      if (field.isEmpty()) {
        field = calculateLayoutElements()
      }
      return field
    }

  /**
   * The Value type object containing [width] and [height] of this row.
   */
  var size = SizeValue(width, 0f)

  /**
   * The angle for the shearing of the text.
   */
  var shearingAngle: Float = 0f

  /**
   * Returns the frame in which the text will be finally rendered.
   *
   * By default the textFrame == frame.
   */
  open val textFrame: MultiRect get() = MultiRect.obtain(frame)

  /**
   * Returns the frame of this row.
   */
  open val frame: MultiRect get() = MultiRect.obtain(0f, 0f, size.width, size.height)

  /**
   * This renders the text.
   */
  open fun render(canvas: Canvas) {
    // Each element gets a fresh font and paint, so no paint state carries from one element to the
    // next.
    elements.forEach { element ->
      canvas.save()
      val text = element.text
      val font = DrawableFont(element.font)
      val paint = TextPaint()
      paint.typeface = font.font
      paint.isAntiAlias = true
      paint.isFilterBitmap = true
      paint.textAlign = Paint.Align.LEFT
      paint.textAlign = attributes.alignment
      // This is the same size the rows measure text bounds with in calculateLayoutElements.
      paint.textSize = RENDER_FONT_SIZE
      paint.color = attributes.textColor

      canvas.drawTextAccurateInFrame(
        text,
        paint,
        textFrame(element, RENDER_FONT_SIZE),
        element.fixOffset
      )
      // Paired with the save at the top of the loop, so canvas changes made for one element do not
      // reach the next.
      canvas.restore()
    }
  }

  /**
   * Returns the frame of the block in which the [element] will be rendered.
   *
   * By default this is a copy of the frame of the [element].
   */
  open fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect =
    MultiRect.obtain(element.frame)

  /**
   * Extracts the [elements] of this row.
   */
  abstract fun calculateLayoutElements(): List<TextDesignElement>

  /**
   * Sets the [elements] and [size].
   */
  fun layout() {
    // Unlike the getter, this always recalculates, which in the shown rows also updates
    // size.height.
    elements = calculateLayoutElements()
  }

  /**
   * Rendering hook, does nothing by default.
   */
  open fun didRender(canvas: Canvas) {
  }

  /**
   * Rendering hook, does nothing by default.
   */
  open fun willRender(canvas: Canvas) {
  }


  /**
   * The words that will be rendered.
   */
  val words: Words = words

  companion object {
    /**
     * Subclasses measure at this size. TextDesignRowSingle declares its own equal constant that
     * shadows it.
     */
    const val RENDER_FONT_SIZE = 1000F
  }

}
