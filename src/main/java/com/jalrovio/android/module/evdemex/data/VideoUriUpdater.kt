/*
 * Copy with only remoteVideoUri replaced; a null uri clears it.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

fun VideoUriUpdater(videoDetails: VideoDetails, uri: Uri?) =
    videoDetails.copy(remoteVideoUri = uri)
