/*
 * Fixes the output of shared formatting helpers: duration text from milliseconds, RGBA hex strings
 * converted to ARGB ints, and Markdown rendered as HTML.
 */
package com.jalrovio.android.module.common

import com.jalrovio.android.module.common.extensions.fromMarkdownToHtml
import com.jalrovio.android.module.common.utils.TimeUtils
import com.jalrovio.android.module.common.utils.parseRGBAColor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormattingTest {

    @Test
    fun durationsPadOnlyBehindALargerUnit() {
        // 3,725,000 ms is 1 h 2 min 5 s. Minutes and seconds get two digits only when a larger
        // unit precedes them, so 65,000 ms gives 1:05 and 5,000 ms gives just 5.
        assertEquals("1:02:05", TimeUtils.fromDuration(3_725_000))
        assertEquals("1:00:05", TimeUtils.fromDuration(3_605_000))
        assertEquals("1:05", TimeUtils.fromDuration(65_000))
        assertEquals("5", TimeUtils.fromDuration(5_000))
        // forceMinute adds a padded minute field even when the minutes are zero.
        assertEquals("00:05", TimeUtils.fromDuration(5_000, forceMinute = true))
        // An end time already behind the current time gives 0.
        assertEquals("0", TimeUtils.fromEndTime(endTime = 1_000, currentTime = 9_000))
    }

    @Test
    fun colorsParseWithAlphaLastAndRejectShortForms() {
        assertEquals(0xFF102030.toInt(), "#102030".parseRGBAColor())
        // Alpha is the last byte: 10203080 becomes 0x80102030, while a six-digit value gets full
        // alpha.
        assertEquals(0x80102030.toInt(), "10203080".parseRGBAColor())
        // The three-digit short form must throw an IllegalArgumentException instead of being
        // expanded.
        assertEquals(true, runCatching { "FFF".parseRGBAColor() }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun markdownBecomesHtml() {
        assertEquals("<p><strong>Doors</strong> open at <a href=\"https://x.test\">7</a></p>\n",
            "**Doors** open at [7](https://x.test)".fromMarkdownToHtml())
    }
}
