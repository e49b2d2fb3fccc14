/*
 * Turns HTML text and string resources into Compose AnnotatedStrings. annotatedStringFromHtml
 * parses HTML with HtmlCompat. annotatedStringResource loads a resource through Resources.getText,
 * which fills format arguments by round-tripping the text through HTML. Both hand the resulting
 * CharSequence to spannableStringToAnnotatedString, which copies the plain text and maps each
 * recognised Android span onto a SpanStyle over the same range. Link spans also get a "URL" string
 * annotation, which is what openChromeTab in the util package looks up on a tap.
 */
package com.jalrovio.android.module.common.ui.utilities

import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.core.text.HtmlCompat

/**
 * Trimming drops leading and trailing whitespace, such as line breaks the legacy parser leaves
 * after block tags, without dropping spans. Density is a remember key because AbsoluteSizeSpan
 * sizes are converted with it.
 */
@Composable
public fun annotatedStringFromHtml(
    html: String,
    linkColor: Color? = null,
    boldColor: Color? = null
): AnnotatedString {
    val density = LocalDensity.current
    return remember(html, linkColor, boldColor, density) {
        val spannable = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        spannableStringToAnnotatedString(
            spannableString = spannable.trim(),
            density = density,
            linkColor = linkColor,
            boldColor = boldColor
        )
    }
}

@Composable
public fun annotatedStringResource(
    @StringRes id: Int,
    linkColor: Color? = null,
    vararg formatArgs: Any
): AnnotatedString {
    val context = LocalContext.current
    val resources = context.resources
    val density = LocalDensity.current
    return remember(key1 = id, key2 = linkColor, key3 = formatArgs) {
        // The spread arguments resolve to the Resources.getText extension defined below, not to a
        // platform overload.
        spannableStringToAnnotatedString(
            spannableString = resources.getText(id, *formatArgs),
            density = density,
            linkColor = linkColor
        )
    }
}

// Formats a styled string resource through HTML so that span styling survives the formatting.
public fun Resources.getText(@StringRes id: Int, vararg formatArgs: Any): CharSequence {
    // Spanned arguments become HTML fragments so their styling survives once the formatted HTML is
    // parsed again. Other text is HTML-escaped so it shows as given; other arguments, such as
    // numbers, pass through unchanged.
    val processedArgs = formatArgs
        .map {
            // HtmlCompat wraps the fragment in a paragraph, which is cut off so it sits inline in
            // the format string. For example, <p dir="ltr"><b>Hi</b></p> yields <b>Hi</b>. If a
            // marker is missing, substringAfter and substringBeforeLast leave the text as it was.
            if (it is Spanned) {
                HtmlCompat.toHtml(it, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).substringAfter("<p dir=\"ltr\">")
                    .substringBeforeLast("</p>")
            } else if (it is CharSequence) {
                // For example, "Tom & Jerry" becomes "Tom &amp; Jerry", which the final fromHtml
                // call turns back into "&".
                TextUtils.htmlEncode(it.toString())
            } else {
                it
            }
        }
        .toTypedArray()

    // The resource text is turned into HTML and unwrapped the same way, so its placeholders appear
    // among the markup. Take "Hello <b>%1$s</b>" with "World": String.format gives "Hello
    // <b>World</b>", and fromHtml then produces a Spanned with a bold span over "World". Non-text
    // arguments keep their type, so %d placeholders still work.
    return HtmlCompat
        .toHtml(
            SpannedString(getText(id)),
            HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE
        )
        .substringAfter("<p dir=\"ltr\">")
        .substringBeforeLast("</p>")
        .format(*processedArgs)
        .let { formattedHtml -> HtmlCompat.fromHtml(formattedHtml, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        .trim()
}

/**
 * Only Spanned input carries spans. Any other CharSequence becomes an AnnotatedString of its plain
 * text with no styles.
 */
public fun spannableStringToAnnotatedString(
    spannableString: CharSequence,
    density: Density,
    linkColor: Color?,
    boldColor: Color? = null
): AnnotatedString =
    when (spannableString) {
        is Spanned -> {
            // The whole text goes in first, so each span's start and end offsets can be used
            // unchanged in the builder.
            val parsedString = buildAnnotatedString {
                append(spannableString.toString())
                // Every span over the full range is returned, whatever its type. Each span adds
                // its own style, and styles that overlap the same characters are merged when the
                // text is drawn.
                spannableString.getSpans(0, spannableString.length, Any::class.java)
                    .forEach {
                        val start = spannableString.getSpanStart(it)
                        val end = spannableString.getSpanEnd(it)
                        when (it) {
                            is StyleSpan -> {
                                // Only plain BOLD takes boldColor; BOLD_ITALIC keeps the
                                // surrounding color. Color.Unspecified leaves the color to the
                                // enclosing style. Style values outside these four cases add
                                // nothing.
                                when (it.style) {
                                    Typeface.NORMAL -> {
                                        addStyle(
                                            style = SpanStyle(
                                                fontWeight = FontWeight.Normal,
                                                fontStyle = FontStyle.Normal
                                            ),
                                            start = start,
                                            end = end
                                        )
                                    }
                                    Typeface.BOLD -> {
                                        addStyle(
                                            style = SpanStyle(
                                                color = boldColor ?: Color.Unspecified,
                                                fontWeight = FontWeight.Bold,
                                                fontStyle = FontStyle.Normal
                                            ),
                                            start = start,
                                            end = end
                                        )
                                    }
                                    Typeface.ITALIC -> {
                                        addStyle(
                                            style = SpanStyle(
                                                fontWeight = FontWeight.Normal,
                                                fontStyle = FontStyle.Italic
                                            ),
                                            start = start,
                                            end = end
                                        )
                                    }
                                    Typeface.BOLD_ITALIC -> {
                                        addStyle(
                                            style = SpanStyle(
                                                fontWeight = FontWeight.Bold,
                                                fontStyle = FontStyle.Italic
                                            ),
                                            start = start,
                                            end = end
                                        )
                                    }
                                }
                            }
                            is TypefaceSpan -> {
                                // The span's family string is compared for equality with each
                                // generic family's name. Any other name, including null, falls
                                // back to FontFamily.Default.
                                val fontFamily = when (it.family) {
                                    FontFamily.SansSerif.name -> FontFamily.SansSerif
                                    FontFamily.Serif.name -> FontFamily.Serif
                                    FontFamily.Monospace.name -> FontFamily.Monospace
                                    FontFamily.Cursive.name -> FontFamily.Cursive
                                    else -> FontFamily.Default
                                }
                                addStyle(
                                    style = SpanStyle(fontFamily = fontFamily),
                                    start = start,
                                    end = end
                                )
                            }
                            is AbsoluteSizeSpan -> {
                                // A dip size is read as dp, and any other size as pixels. With
                                // density 2 and font scale 1, a 16 dip span becomes 16.sp, while a
                                // 16 px span becomes 8.sp.
                                val absoluteSize = with(density) {
                                    if (it.dip) {
                                        it.size.dp.toSp()
                                    } else {
                                        it.size.toSp()
                                    }
                                }
                                addStyle(
                                    style = SpanStyle(fontSize = absoluteSize),
                                    start = start,
                                    end = end
                                )
                            }
                            is RelativeSizeSpan -> {
                                // The multiplier is applied to the inherited size, so 1.5f gives
                                // 1.5.em, one and a half times the surrounding text.
                                addStyle(
                                    style = SpanStyle(fontSize = it.sizeChange.em),
                                    start = start,
                                    end = end
                                )
                            }
                            is StrikethroughSpan -> {
                                addStyle(
                                    style = SpanStyle(textDecoration = TextDecoration.LineThrough),
                                    start = start,
                                    end = end
                                )
                            }
                            is UnderlineSpan -> {
                                addStyle(
                                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                                    start = start,
                                    end = end
                                )
                            }
                            is URLSpan -> {
                                // A link is underlined even when no linkColor is given. The "URL"
                                // tag is the one openChromeTab searches for at a tapped position,
                                // so the span's url becomes the page that opens.
                                addStyle(
                                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                                    start = start,
                                    end = end
                                )
                                addStringAnnotation(
                                    tag = "URL",
                                    annotation = it.url,
                                    start = start,
                                    end = end
                                )
                                // Without linkColor, the link keeps the color of the text around
                                // it.
                                if (linkColor != null) {
                                    addStyle(
                                        style = SpanStyle(color = linkColor),
                                        start = start,
                                        end = end
                                    )
                                }
                            }
                            is SuperscriptSpan -> {
                                addStyle(
                                    style = SpanStyle(baselineShift = BaselineShift.Superscript),
                                    start = start,
                                    end = end
                                )
                            }
                            is SubscriptSpan -> {
                                addStyle(
                                    style = SpanStyle(baselineShift = BaselineShift.Subscript),
                                    start = start,
                                    end = end
                                )
                            }
                            is ForegroundColorSpan -> {
                                // The span holds a packed ARGB int, which the Color(Int)
                                // constructor reads directly.
                                addStyle(
                                    style = SpanStyle(color = Color(color = it.foregroundColor)),
                                    start = start,
                                    end = end
                                )
                            }
                            else -> {
                                // Span types not listed above, such as BackgroundColorSpan, add an
                                // empty SpanStyle, so they leave the text unchanged.
                                addStyle(
                                    style = SpanStyle(),
                                    start = start,
                                    end = end
                                )
                            }
                        }
                    }
            }

            parsedString
        }
        else -> AnnotatedString(spannableString.toString())
    }
