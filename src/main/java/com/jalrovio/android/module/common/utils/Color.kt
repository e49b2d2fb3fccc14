/*
 * Converts a hex color string into an Android color int; every failure, including a wrong
 * component count, is rethrown as an IllegalArgumentException that wraps the original cause.
 */
package com.jalrovio.android.module.common.utils

/**
 * Parses a color string like RRGGBB or RRGGBBAA, with an optional leading #
 */
fun String.parseRGBAColor(): Int = try {
    // remove the # prefix
    val components = trim()
        .replace("#", "")
        .chunked(2)

    require(components.size in 3..4) { "Wrong number of color components" }

    when (components.size) {
        3 -> android.graphics.Color.parseColor("#${components.joinToString("")}")
        // Alpha is the last pair but the first argb argument, so "FF000080" gives argb(128, 255,
        // 0, 0).
        4 -> android.graphics.Color.argb(
            components[3].toInt(16),
            components[0].toInt(16),
            components[1].toInt(16),
            components[2].toInt(16)
        )
        else -> throw java.lang.IllegalArgumentException("Wrong number of color components: $this")
    }
} catch (t: Throwable) {
    throw IllegalArgumentException(t)
}
