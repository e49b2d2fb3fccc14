/*
 * Copy of videoDetails with only trimEnd replaced; a null end is stored as null.
 */
package com.jalrovio.android.module.evdemex.data

fun VideoTimestampUpdater(videoDetails: VideoDetails, end: Long?) =
    videoDetails.copy(trimEnd = end)
