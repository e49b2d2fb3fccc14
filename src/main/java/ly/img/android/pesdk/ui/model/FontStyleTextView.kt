package ly.img.android.pesdk.ui.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.ui.text.R
import java.util.regex.Pattern

/**
 * Show a view that can render font by a (realtime) calculated path based on the default
 * TextView implementation.
 *
 *
 * Some font can only be proper used on a certain point size. So this implementation will calculate
 * a bigger version of the font by a fixed point size and scale it back to the proper size.
 * This avoid wrong rendering / missing lines of fonts.
 */
open class FontStyleTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    val drawBounds = MultiRect.obtain()
    val drawPath = Path()
    val drawPaint = TextPaint().apply {
        style = Paint.Style.FILL
    }
    var cachedText: CharSequence? = null
    var cachedResult: String = ""

    val defaultText: String = resources.getText(R.string.pesdk_text_button_fontPreview).toString()

    /**
     * The regex retrieve the right glyphs of a given set of fonts.
     */
    val textRegex: String = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]"

    /**
     * Strip out of the incoming text all chars that can not be used to render.
     */
    fun stripText(text: CharSequence): String {
        // Only text that is not equal to the cached one is stripped again; equal text reuses the
        // cached result.
        if (text != cachedText) {
            // get only printable chars
            val result = Pattern.compile(textRegex).matcher(text).replaceAll("")
            cachedText = text
            cachedResult = result
            return result
        }
        return cachedResult
    }

    /**
     * Final because it is called from init, where an override would run before the subclass is
     * initialised.
     */
    final override fun setLayerType(layerType: Int, paint: Paint?) {
        super.setLayerType(layerType, paint)
    }

    init {
        includeFontPadding = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * super.draw is not called, so the view's normal text and background are not drawn; only the
     * path is.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        // will draw the path with 10x more of the font size fo get it in a the odd view of margin between the chars
        drawPaint.apply {
            color = textColors.getColorForState(drawableState, textColors.defaultColor)
            typeface = this@FontStyleTextView.typeface
            // The path is built at ten times the text size and scaled back by 0.1 below, e.g. 14px
            // text becomes a 140px path drawn at 14px.
            textSize = this@FontStyleTextView.textSize * 10
        }
        val stripText = stripText(text)
        // Text that is empty or blank after stripping falls back to the preview string.
        val textToDraw = stripText.takeIf { it.isNotBlank() } ?: defaultText
        val path = drawPath
        drawPaint.getTextPath(textToDraw, 0, textToDraw.length, 0f, 0f, path)
        drawBounds.also { bounds ->
            path.computeBounds(bounds, false)
            // scales the path bounds to the size of the view
            canvas.scale(0.1f, 0.1f, width / 2f, height / 2f)
            // Moves the path so its bounds are centred on the view centre, which the scale pivot
            // keeps fixed.
            canvas.translate(
                    -bounds.left + (width - bounds.width) / 2f,
                    -bounds.top + (height - bounds.height) / 2f
            )
            canvas.drawPath(path, drawPaint)
        }
    }
}
