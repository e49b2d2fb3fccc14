package com.jalrovio.android.module.evdemex.data

import androidx.compose.ui.geometry.Offset

/**
 * Sets the offset of the video transformation, starting from a default transformation when none is set.
 */
class VideoOffsetUpdate(private val offset: Offset?) : suspend (VideoDetails) -> VideoDetails {

    override suspend fun invoke(details: VideoDetails): VideoDetails {
        val transformation = details.transformation ?: VideoTransformation()
        // Only the offset changes and an existing scale is kept; a null offset clears the offset.
        return details.copy(transformation = transformation.copy(offset = offset))
    }
}
