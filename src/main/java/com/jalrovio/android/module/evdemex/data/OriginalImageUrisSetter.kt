/*
 * Returns a copy of the video details with its local original image URIs replaced.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

class OriginalImageUrisSetter(
    private val uris: List<Uri>
) {
    suspend operator fun invoke(videoDetails: VideoDetails) = videoDetails.copy(
        localOriginalImageUris = uris
    )
}
