package com.jalrovio.android.module.evdemex.data

/**
 * Copy with only orignalDuration replaced; a null duration is kept.
 */
fun VideoLengthUpdater(videoDetails: VideoDetails, duration: Long?) =
    videoDetails.copy(orignalDuration = duration)
