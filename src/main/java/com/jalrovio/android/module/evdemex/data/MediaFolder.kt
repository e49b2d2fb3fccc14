/*
 * Groups media files under one bucket id and name, together with a list of media types.
 */
package com.jalrovio.android.module.evdemex.data

data class MediaFolder(
    val bucketId: Long,
    val name: String,
    val mediaFiles: List<MediaFile>,
    val mediaTypes: List<MediaFile.Type>
)
