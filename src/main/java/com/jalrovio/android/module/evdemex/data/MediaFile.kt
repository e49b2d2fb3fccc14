/*
 * Immutable description of one image or video item, with its creation timestamp, content Uri and
 * bucket id and name.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri
import org.threeten.bp.OffsetDateTime

/**
 * filePath may be null, while uri is always set.
 */
data class MediaFile(
    val id: Long,
    val name: String,
    val creationTimeStamp: OffsetDateTime,
    val uri: Uri,
    val mediaType: Type,
    val bucketId: Long,
    val bucketName: String,
    val filePath: String?
) {
    enum class Type {
        IMAGE, VIDEO
    }
}
