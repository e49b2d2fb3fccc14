/*
 * Gives Coil the video's pixel dimensions as the target size, preferring the decorated video over
 * the local one.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import android.content.Context

import coil.size.Size
import coil.size.SizeResolver

import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.utils.VideoUtils

class VideoSizeResolver(
    val videoDetails: VideoDetails,
    val context: Context
) : SizeResolver {

    /**
     * Throws if neither URI exists or the size cannot be read.
     */
    override suspend fun size(): Size = videoDetails.let {
        requireNotNull(it.decoratedVideoUri ?: it.localVideoUri)
    }
        .let { VideoUtils.videoSize(context, it) }
        .let { requireNotNull(it) }
        .let { Size(it.x, it.y) }
}
