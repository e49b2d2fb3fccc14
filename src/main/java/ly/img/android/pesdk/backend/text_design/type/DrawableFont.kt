/*
 * Measures text drawn in one Typeface through a single lazily built TextPaint, with one reusable
 * Path that only boundsOf uses. Each measuring method sets textSize on that shared paint before it
 * measures, and boundsOf and fontMetrics also set textAlign, so a call's result depends on its own
 * arguments and not on earlier calls. Both lazy values are created without synchronization and
 * every call changes the shared paint, so calls must not overlap across threads. The companion
 * widens letter spacing by inserting scaled spaces into the text.
 */
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ScaleXSpan
import kotlin.jvm.JvmStatic
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.config.FontAsset

class DrawableFont constructor(val font: Typeface) {
    constructor(font: FontAsset) : this(font.typeface)

    val dummyMeasurePath: Path by lazy(LazyThreadSafetyMode.NONE) {
        Path()
    }
    val paint: TextPaint by lazy(LazyThreadSafetyMode.NONE) {
        createTextPaint()
    }

    fun approximatelyBoundsOf(
        str: String,
        fontSize: Float,
        destinationRect: Rect = RectRecycler.obtain()
    ): Rect {
        val paint = this.paint
        paint.textSize = fontSize
        paint.getTextBounds(str, 0, str.length, destinationRect)
        paint.textAlign = Paint.Align.LEFT
        return destinationRect
    }

    fun boundsOf(
        str: String,
        fontSize: Float,
        destinationRect: MultiRect = MultiRect.obtain(),
        lineSpacing: Float = 1f,
        alignment: Paint.Align = Paint.Align.LEFT
    ): MultiRect {
        val paint = this.paint
        paint.textSize = fontSize
        paint.textAlign = alignment
        // The path is built with its baseline at y = 0, so glyphs above the baseline give a
        // negative top in the bounds.
        paint.getTextPath(str, 0, str.length, 0f, 0f, dummyMeasurePath)
        dummyMeasurePath.computeBounds(destinationRect, true)

        // A height of 20 with lineSpacing 1.5 becomes 30; at the default of 1 the exact path
        // bounds are returned unchanged.
        if (lineSpacing != 1f) {
            destinationRect.height *= lineSpacing
        }
        return destinationRect
    }

    fun fontMetrics(
        fontSize: Float
    ): Paint.FontMetrics {
        val paint = this.paint
        paint.textSize = fontSize
        paint.textAlign = Paint.Align.LEFT
        return paint.fontMetrics
    }

    fun widthOf(str: String, size: Float): Float {
        val paint = this.paint
        paint.textSize = size
        return paint.measureText(str)
    }

    /**
     * params runs last, so it can override any of the defaults set above.
     */
    fun createTextPaint(params: Paint.() -> Unit = {}): TextPaint {
        return TextPaint().apply {
            typeface = this@DrawableFont.font
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
            params()
        }
    }

    companion object {
        const val NON_BREAKING_SPACE = "\u00a0"
        @JvmStatic
        fun letterSpaceSpanable(
            text: CharSequence,
            letterSpace: Float
        ): Spannable {
            // A SpannableStringBuilder argument is changed in place and returned; any other text
            // is copied first.
            val spannable = text as? SpannableStringBuilder
                ?: SpannableStringBuilder(text)
            // The loop walks backwards so that each insertion leaves the lower, still unvisited
            // indices unchanged; "abc" becomes "a b c" with a scaled space at 1 and 3, and text
            // shorter than two characters is returned unchanged.
            for (i in spannable.length - 1 downTo 1) {
                spannable.insert(i, "\u00a0")
                spannable.setSpan(
                    ScaleXSpan(letterSpace),
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannable
        }
    }

}
