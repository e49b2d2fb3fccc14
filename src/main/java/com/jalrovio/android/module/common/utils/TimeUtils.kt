/*
 * Formats millisecond durations as clock-style text such as "1:05:09", "5:09" or "9"; fromEndTime
 * measures the time left until an end instant and formats it the same way.
 */
package com.jalrovio.android.module.common.utils

import kotlin.math.max

object TimeUtils {
    fun fromDuration(duration: Long, forceMinute: Boolean = false): String {
        val seconds = ((duration / 1000).toInt() % 60).takeIf { it > 0 }
        val minutes = ((duration / (1000 * 60)) % 60).toInt().takeIf { it > 0 }
        // Hours wrap at 24, so days are dropped: 90,000,000 ms (25 h) formats as "1:00:00".
        val hours = ((duration / (1000 * 60 * 60)) % 24).toInt().takeIf { it > 0 }

        // minutes are zero-padded once hours are shown or minutes are forced
        val displayMinutes = if ((hours ?: 0) > 0 || forceMinute) {
            (minutes?.toString() ?: "0").padStart(2, '0')
        } else {
            minutes?.toString()
        }
        // seconds are zero-padded once minutes are shown or forced
        val displaySeconds = if (displayMinutes != null) {
            seconds?.toString()?.padStart(2, '0') ?: "00"
        } else {
            seconds?.toString() ?: "0"
        }

        return (hours?.let { "$it:" } ?: "") +
            (displayMinutes?.let { "$it:" } ?: "") +
            displaySeconds
    }
    
    fun fromEndTime(endTime: Long, currentTime: Long? = null): String {
        // End times already past clamp to zero, which formats as "0".
        val duration = max(0L, endTime - (currentTime ?: System.currentTimeMillis()))
        
        return fromDuration(duration)
    }
}
