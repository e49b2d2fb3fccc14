/*
 * Draws a decorative shape row that holds no words: it takes the width passed in, a fixed height
 * and an optional shear, and `render` fills its frame with filled rectangles, dotted lines or
 * rounded bars picked by `type`. Every shape is drawn with `paint`, whose color follows
 * `attributes.textColor` at the moment of drawing. Temporary rectangles come from
 * `MultiRect.obtain` and are recycled once drawn. For layout the row reports a single element with
 * empty text spanning `textFrame`.
 */
package ly.img.android.pesdk.backend.text_design.model.row.shearing

import android.graphics.Canvas
import android.graphics.Paint

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

class TextDesignRowForm(
    width: Float,
    height: Float,
    shearingAngle: Float = 0f,
    var type: FormType
) : TextDesignRow(Words(), width, TextDesignAttributes.DUMMY) {

    /**
     * The paint is built on first access; its color is refreshed from attributes.textColor on
     * every read of paint.
     */
    private val paintLazy = lazy {
        Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
            color = attributes.textColor
            style = Paint.Style.FILL
        }
    }

    val paint: Paint
        get() = paintLazy.value.also { it.color = attributes.textColor }

    /**
     * Height and shearing angle are written onto the inherited row state after construction, while
     * the width goes to the superclass constructor.
     */
    init {
        size.height = height
        this.shearingAngle = shearingAngle
    }

    /**
     * Draws a row of filled circles of diameter `rect.height`, centred vertically, with centres 4
     * radii apart. For example, a rect 100 wide and 10 high gives radius 5 and centres at 5, 25,
     * 45, 65 and 85. The loop stops once x reaches `right - radius`, and nothing is drawn when
     * that bound is not above the first centre.
     */
    fun drawDots(canvas: Canvas, rect: MultiRect) {
        val radius = rect.height / 2

        var x = rect.left + radius
        val lastX = rect.right - radius
        val y = rect.centerY()

        while (x < lastX) {
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 4
        }
    }

    override fun render(canvas: Canvas) {
        when (type) {
            FormType.doubleRect, FormType.doubleRectFirstPunctuated, FormType.doubleRectSecondPunctuated -> {
                // The frame is split into thirds: the top and bottom thirds are drawn and the
                // middle third stays empty as a gap. For example, a frame 30 high gives bars at
                // 0..10 and 20..30.
                val lineHeight: Float = frame.height / 3

                val rect = MultiRect.obtain()
                rect.top = frame.top
                rect.left = frame.left
                rect.right = rect.left + frame.width
                rect.bottom = rect.top + lineHeight

                val rect2 = MultiRect.obtain()
                rect2.top = frame.top + lineHeight * 2
                rect2.left = frame.left
                rect2.right = rect2.left + frame.width
                rect2.bottom = rect2.top + lineHeight


                when (type) {
                    FormType.doubleRect -> {
                        canvas.drawRect(rect, paint)
                        canvas.drawRect(rect2, paint)
                    }
                    FormType.doubleRectFirstPunctuated -> {
                        drawDots(canvas, rect)
                        canvas.drawRect(rect2, paint)
                    }
                    FormType.doubleRectSecondPunctuated -> {
                        canvas.drawRect(rect, paint)
                        drawDots(canvas, rect2)
                    }
                    else -> throw RuntimeException()
                }

                rect.recycle()
                rect2.recycle()
            }
            FormType.rect -> {
                canvas.drawRect(frame, paint)
            }
            // Only the top half of the frame is used, and a corner radius of half the bar height
            // gives it fully rounded ends.
            FormType.longLine -> {
                val lineHeight: Float = frame.height / 2f
                val rect = MultiRect.obtain()

                rect.top = frame.top
                rect.left = frame.left
                rect.right = rect.left + frame.width
                rect.bottom = rect.top + lineHeight

                canvas.drawRoundRect(rect, rect.height / 2f, rect.height / 2f, paint)
                rect.recycle()
            }
            FormType.longAndShortLine -> {
                // With fifths, the full-width bar occupies the second fifth. For example, a frame
                // 50 high gives lineHeight 10, so the first bar spans 10..20.
                val lineHeight: Float = frame.height / 5f
                val rect = MultiRect.obtain()

                val secondLineModifier: Float = lineHeight / 4
                rect.top = frame.top + lineHeight
                rect.left = frame.left
                rect.right = rect.left + frame.width
                rect.bottom = rect.top + lineHeight

                val rect2 = MultiRect.obtain()
                // The short bar is 3/4 of lineHeight tall, sits flush with the frame bottom and is
                // half the frame width, centred. With lineHeight 10, it spans 42.5..50.
                rect2.top = frame.bottom - (lineHeight - secondLineModifier)
                rect2.left = frame.centerX() - frame.width / 4
                rect2.right = frame.centerX() + frame.width / 4
                rect2.bottom = rect2.top + (lineHeight - secondLineModifier)

                canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
                canvas.drawRoundRect(rect2, rect2.height() / 2, rect2.height() / 2, paint)
                rect.recycle()
                rect2.recycle()
            }
            else -> { }
        }

    }

    override fun calculateLayoutElements(): MutableList<TextDesignElement> {
        return arrayListOf(TextDesignElement("", textFrame, attributes.font))
    }

    enum class FormType {
        rect,
        doubleRect,
        doubleRectFirstPunctuated,
        doubleRectSecondPunctuated,
        longLine,
        longAndShortLine,
    }
}
