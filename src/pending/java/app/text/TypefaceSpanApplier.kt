/*
 * Applies a resolved typeface to a range of a spannable and is used as a function of a span style
 * plus start and end offsets. Missing weight, style and synthesis fall back to Normal, Normal and
 * All before the resolver runs. The font family is passed as is and may be null, leaving its
 * handling to the resolver.
 */
package app.text

import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

internal class TypefaceSpanApplier(
    val spannable: Spannable,
    val typefaceResolver: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface
) : (SpanStyle, Int, Int) -> Unit {
    override fun invoke(spanStyle: SpanStyle, start: Int, end: Int) {
        val typeface = typefaceResolver(
            spanStyle.fontFamily,
            spanStyle.fontWeight ?: FontWeight.Normal,
            spanStyle.fontStyle ?: FontStyle.Normal,
            spanStyle.fontSynthesis ?: FontSynthesis.All
        )

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the span.
        spannable.setSpan(
            TypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
