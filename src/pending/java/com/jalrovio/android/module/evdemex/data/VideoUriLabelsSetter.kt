/*
 * Returns a copy of the video details with the given labeled URIs; a null list replaces them too.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

class VideoUriLabelsSetter(
    private val labeledUris: List<Pair<Uri, String?>>?
) {
    suspend operator fun invoke(videoDetails: VideoDetails) = videoDetails.copy(
        labeledUris = labeledUris
    )
}
