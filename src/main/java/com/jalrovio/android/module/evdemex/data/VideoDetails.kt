/*
 * Describes one video through its local, decorated, remote and uploaded URIs, its size, its trim
 * bounds and its edit settings, and derives a trimmed length and a playback URI.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

data class VideoDetails(
    val localVideoUri: Uri? = null,
    val videoWidth: Int? = null,
    val videoHeight: Int? = null,
    val originalDuration: Long? = null,
    val trimStart: Long? = null,
    val trimEnd: Long? = null,
    val transformation: VideoTransformation? = null,
    val imglySettingsJson: String? = null,
    val decoratedVideoUri: Uri? = null,
    val remoteVideoUri: Uri? = null,
    val localOriginalImageUris: List<Uri>? = emptyList(),
    val decoratedImages: List<Pair<Uri, String>>? = emptyList(),
    val uploadedLocalVideoUri: Uri? = null,
) {
    val duration: Long?
        get() {
            // Null when no trim end is set, and a missing start counts as 0, so end 9000 with
            // start 2000 gives 7000.
            val end = trimEnd
            return end?.minus(trimStart ?: 0L)
        }
    /**
     * The remote URI wins over the decorated one when both are set.
     */
    val videoUri: Uri?
        get() = remoteVideoUri ?: decoratedVideoUri
}
