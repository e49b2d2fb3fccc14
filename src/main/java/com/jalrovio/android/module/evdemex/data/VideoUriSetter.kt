/*
 * Returns a copy of the video details whose decorated video URI is replaced.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

class VideoUriSetter(
    private val uri: Uri
) {
    suspend operator fun invoke(videoDetails: VideoDetails) = videoDetails.copy(
        decoratedVideoUri = uri
    )
}
