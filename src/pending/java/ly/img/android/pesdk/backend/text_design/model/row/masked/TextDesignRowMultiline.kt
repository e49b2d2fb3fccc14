/*
 * Lays out the row's first word as one text element and draws it through a shared
 * TextInBoundsDrawer, scaled into that element's frame. Layout builds the element and sizes its
 * frame with textFrame, which measures the text via textBoundsOfElement. That measurement also
 * loads the element's text and paint into the drawer, so the drawer holds whatever was measured
 * last. Render depends on this: it recalculates each frame before reading the drawer's bounds.
 */
package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

import androidx.annotation.Size

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.butMin

/**
 * A masked row that renders its first word as a text block fitted into the frame by a [TextInBoundsDrawer].
 */
open class TextDesignRowMultiline(words: Words,
                                  width: Float, attributes: TextDesignAttributes,
                                  image: ImageSource?, imageInsets: MultiRect,
                                  capInsets: Rect? = null,
                                  backgroundColor: Int,
                                  var centerOffset: Float = 0f,
                                  var sizeToFitContent: Boolean = false,
                                  var textScaleFactor: Float = 0.95f,
                                  var minimumHeight: Float = 0f,
                                  var centeredVertically: Boolean = false
) : TextDesignRowMasked(
        words, width, attributes,
        image, imageInsets, capInsets, backgroundColor
) {
    /**
     * Created on first use and shared by measuring and drawing; words are not split across lines.
     */
    private val textInBoundsDrawer: TextInBoundsDrawer by lazy {
        TextInBoundsDrawer().apply {
            setInWordBreakAllowed(false)
            setUseRealWidth(true)
        }
    }

    override fun calculateLayoutElements(): MutableList<TextDesignElement> {
        val word = words[0]
        val textFrame = textFrame
        val element = TextDesignElement(word, textFrame, attributes.font)
        element.frame.set(textFrame(element, 1000f))
        // A height of 1 or less counts as not yet set. For example, top inset 10, text height 80
        // and bottom inset 10 give 100.
        if (sizeToFitContent || size.height <= 1f) {
            size.height = imageInsets.top + element.frame.height + imageInsets.bottom
        }

        size.height = size.height.butMin(minimumHeight)
        return arrayListOf(element)
    }

    override fun render(canvas: Canvas) {
        elements.forEach {
            // Besides giving the target frame, this call loads the element's text into the drawer,
            // so the bounds read next belong to this element.
            val elementFrame = textFrame(it, 1000f)

            val bounds = textInBoundsDrawer.getRealBounds(MultiRect.obtain())

            // The smaller ratio keeps the text inside the frame on both axes: a 200x100 frame and
            // 400x100 bounds give min(0.5, 1) = 0.5.
            val scale = Math.min(
                    elementFrame.width / bounds.width,
                    elementFrame.height / bounds.height)

            // Save and restore keep the translate and scale from affecting later drawing on the
            // canvas. The bounds offset is applied after scaling, so it is scaled too.
            canvas.save()
            canvas.translate(elementFrame.left, elementFrame.top)
            canvas.scale(scale, scale)
            canvas.translate(bounds.left, bounds.top)
            textInBoundsDrawer.draw(canvas)
            canvas.restore()
            // Bounds come from the MultiRect pool and are returned once drawing is done.
            bounds.recycle()
        }
    }

    /**
     * Returns the scaled text width, the scaled text height and the scale factor, in that order.
     */
    @Size(3)
    fun textBoundsOfElement(layoutElement: TextDesignElement): FloatArray {
        val textFrame = MultiRect.obtain(frame)
        // Reduce the size for the Title
        textFrame.top += imageInsets.top
        textFrame.left += imageInsets.left
        textFrame.right -= imageInsets.right
        textFrame.bottom -= imageInsets.bottom

        textInBoundsDrawer.setText(layoutElement.text, true, textStyleForFont(layoutElement.font))

        // The text is reshaped to the frame's aspect ratio only when the frame has a real height
        // and the row is not sized to its content.
        if (textFrame.height > 1 && !sizeToFitContent) {
            textInBoundsDrawer.searchAndSetAspectFit(textFrame.aspect.toFloat())
        }
        // calc Size
        val bounds = textInBoundsDrawer.getRealBounds(MultiRect.obtain())
        // The text fills textScaleFactor of the inner width: an inner width of 500, bounds width
        // 1000 and factor 0.95 give 0.475, so the text is 475 wide.
        val scale = textFrame.width / bounds.width * textScaleFactor
        textFrame.recycle()


        val size = floatArrayOf(
                bounds.width * scale,
                bounds.height * scale,
                scale
        )
        bounds.recycle()
        return size
    }


    override fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect {
        // Reduce the size for the Title
        val textFrame = MultiRect.obtain(frame)
        textFrame.left += imageInsets.left
        textFrame.right -= imageInsets.right

        val textSizeAndScale = textBoundsOfElement(element)
        // When sized to content, both vertical insets count toward the height used for
        // positioning.
        val textHeight = if (sizeToFitContent) {
            imageInsets.top + textSizeAndScale[1] + imageInsets.bottom
        } else {
            textSizeAndScale[1]
        }

        if (centeredVertically) {
            textFrame.top = imageInsets.top + (this.frame.height - textHeight) / 2
        } else {
            // LEFT puts the text at the bottom, above the bottom inset. CENTER centers it both
            // ways, moved down by centerOffset times its height. RIGHT puts it at the top inset,
            // flush right. Any other alignment throws.
            when (attributes.alignment) {
                Paint.Align.LEFT -> {
                    textFrame.top = this.frame.height - textHeight - imageInsets.bottom
                }
                Paint.Align.CENTER -> {
                    // A frame height of 300, text height 100 and centerOffset 0.1 give 100 + 10 =
                    // 110.
                    textFrame.top = (this.frame.height - textHeight) / 2f + textHeight * centerOffset
                    textFrame.left += (textFrame.width - textSizeAndScale[0]) / 2f
                }
                Paint.Align.RIGHT -> {
                    textFrame.top = imageInsets.top
                    textFrame.left = textFrame.right - textSizeAndScale[0]
                }
                else -> throw RuntimeException("Unsupported alignment mode")
            }
        }
        textFrame.width = textSizeAndScale[0]
        textFrame.height = textSizeAndScale[1]

        return textFrame
    }


    /**
     * The 1000 text size is only a reference size, because render scales the drawn text to fit its
     * frame.
     */
    fun textStyleForFont(font: FontAsset): TextPaint {
        val drawableFont = DrawableFont(font)

        return TextPaint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
            textAlign = attributes.alignment
            textSize = 1000f
            color = attributes.textColor
            typeface = drawableFont.font
        }
    }
}
