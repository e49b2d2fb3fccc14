package com.jalrovio.android.module.evdemex.data

/**
 * Copy with only originalDuration replaced; a null duration is kept.
 */
fun VideoLengthUpdater(videoDetails: VideoDetails, duration: Long?) =
    videoDetails.copy(originalDuration = duration)
