/*
 * Holds a video's technical properties; any of them may be null.
 */
package com.jalrovio.android.module.evdemex.utils

data class VideoMetaData(
    val format: String?,
    val resolution: String?,
    val bitrate: Long?,
    val fps: Int?,
    val size: Long?,
)
