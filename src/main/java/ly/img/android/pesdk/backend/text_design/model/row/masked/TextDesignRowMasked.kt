package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import androidx.annotation.ColorInt

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setTintColorFilter

/**
 * The TextDesignRow which renders a tinted background picture behind its [TextDesignElement]s,
 * or cuts the text out of the picture when masked.
 *
 * @param words: a list of words in the same order as they should appear on the line
 * @param width: the width of the row
 * @param attributes: the attributes the text should be rendered with
 */
open class TextDesignRowMasked(words: Words,
                               width: Float, attributes: TextDesignAttributes,
                               /**
                                * The image cap which will be tinted with the main color
                                */
                               val image: ImageSource?,
                               imageInsets: MultiRect,
                               val capInsets: Rect? = null,
                               @ColorInt var backgroundColor: Int
) : TextDesignRowSingle(
        words, width, attributes
) {

    var isUsedInInvertedLayout: Boolean = false

    /**
     * The getter reports true whenever isUsedInInvertedLayout is set, while the setter only stores
     * this flag, so clearing isMasked has no effect in an inverted layout.
     */
    var isMasked: Boolean = true
        get() = field || isUsedInInvertedLayout

    var autoAdjustTextColor: Boolean = true

    init {
        this.imageInsets.set(imageInsets)
    }

    /**
     * Returns the frame of the row reduced by the image insets.
     */
    override val textFrame: MultiRect
        get() {
            // Each read obtains a new rect shrunk by the insets on all four sides, e.g. frame left
            // 0/right 100 with insets left 10/right 5 gives 10..95.
            val textFrame = MultiRect.obtain(frame)
            // Reduce the size for the Title
            textFrame.top += imageInsets.top
            textFrame.left += imageInsets.left
            textFrame.right -= imageInsets.right
            textFrame.bottom -= imageInsets.bottom
            return textFrame
        }

    override fun willRender(canvas: Canvas) {
        // Text becomes black on a background brighter than mid grey (red + green + blue above half
        // of 765); darker backgrounds get white text.
        if (autoAdjustTextColor && !isMasked) {
            if (Color.red(backgroundColor) +
                    Color.green(backgroundColor) +
                    Color.blue(backgroundColor) > 255 * 3 / 2) {
                attributes.textColor = Color.BLACK
            } else {
                attributes.textColor = Color.WHITE
            }
        }

        // Unmasked rows draw the tinted image before the text, so it sits behind it.
        if (!isMasked && !isUsedInInvertedLayout) {
            val background = image
            if (background != null) {
                val mapPaint = Paint()
                mapPaint.isAntiAlias = true
                mapPaint.isFilterBitmap = true
                mapPaint.setTintColorFilter(this.backgroundColor)
                canvas.drawImage(
                        background,
                        frame,
                        mapPaint,
                        ImageDrawMode.FIT,
                        capInsets)
            }
        }
    }

    /**
     * This must run after super.didRender so the text is already on the canvas for the cut-out.
     */
    override fun didRender(canvas: Canvas) {
        super.didRender(canvas)
        if (isMasked || isUsedInInvertedLayout) {
            val background = image
            if (background != null) {
                val mapPaint = Paint()
                mapPaint.isAntiAlias = true
                mapPaint.isFilterBitmap = true
                mapPaint.setTintColorFilter(this.backgroundColor)
                // Cut the text out of the tinted image
                mapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                canvas.drawImage(
                        background,
                        frame,
                        mapPaint,
                        ImageDrawMode.FIT,
                        capInsets)
            }
        }
    }

    override fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect {
        val elementFrame: MultiRect = MultiRect.obtain(super.textFrame(element, fontSize))

        if (isMasked) {
            elementFrame.offset(0f, -imageInsets.top)
        }
        return elementFrame
    }
}
