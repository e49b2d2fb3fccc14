package com.jalrovio.android.module.evdemex.data

/**
 * Sets the scale of the video transformation, starting from a default transformation when none is set.
 */
class VideoScaleUpdate(private val scale: Float?) : suspend (VideoDetails) -> VideoDetails {

    override suspend fun invoke(details: VideoDetails): VideoDetails {
        val transformation = details.transformation ?: VideoTransformation()
        // A null scale is stored as given, so passing null clears only the scale.
        return details.copy(transformation = transformation.copy(scale = scale))
    }
}
