// Stand-in for the editor SDK's bounded text drawer (served nowhere): draws text into a rect with the platform's StaticLayout.
package ly.img.android.pesdk.backend.text

import android.graphics.Canvas
import android.graphics.RectF
import android.text.InputFilter
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

class TextInBoundsDrawer {
    val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    var text: String = ""

    fun draw(canvas: Canvas, bounds: RectF) {
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, bounds.width().toInt().coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
        canvas.save()
        canvas.translate(bounds.left, bounds.top)
        layout.draw(canvas)
        canvas.restore()
    }

    companion object {
        /** Drops characters outside the basic multilingual plane (emoji) from typed text. */
        @JvmStatic
        fun getEditTextFilterEmoji(): InputFilter = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            var i = start
            while (i < end) {
                val cp = Character.codePointAt(source, i)
                if (Character.charCount(cp) == 1) kept.appendCodePoint(cp)
                i += Character.charCount(cp)
            }
            if (kept.length == end - start) null else kept
        }
    }
}
