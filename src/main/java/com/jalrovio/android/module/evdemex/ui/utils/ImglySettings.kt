/*
 * Models the part of the editor settings JSON that Gson reads back: an image size and a list of
 * typed operations whose options hold trim times, transform corners or nested sprite operations.
 */
package com.jalrovio.android.module.evdemex.ui.utils

data class ImglySettings(
    val image: Image?,
    val operations: List<Operations>?
) {
    data class Image(
        val height: Int?,
        val width: Int?
    )

    data class Operations(
        val type: String?,
        val options: Options?
    )

    data class Options(
        val startTime: Long?,
        val endTime: Long?,
        val start: Crop?,
        val end: Crop?,
        val sprites: List<Operations>?
    )

    data class Crop(
        val x: Double?,
        val y: Double?
    )

    /**
     * Compared against Operations.type as exact, case-sensitive strings.
     */
    companion object {
        val TYPE_TRIM = "trim"
        val TYPE_TRANSFORM = "transform"
        val TYPE_SPRITE = "sprite"
        val TYPE_TEXT = "text"
        val TYPE_TEXT_DESIGN = "textdesign"
    }
}
