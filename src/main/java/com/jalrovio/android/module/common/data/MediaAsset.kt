/*
 * Pairs a media URL with its kind, either image or video.
 */
package com.jalrovio.android.module.common.data

data class MediaAsset(
    val type: Type,
    val url: String
) {
    enum class Type { IMAGE, VIDEO }
}
