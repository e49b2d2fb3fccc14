/*
 * Coil transformation that crops a loaded frame to the video's stored scale and offset, fitted to
 * the requested pixel target.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import android.graphics.Bitmap

import coil.size.Dimension
import coil.size.Size
import coil.transform.Transformation

import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.data.utils.toTransform

import timber.log.Timber

class VideoTransformationTransformation(
    val videoDetails: VideoDetails
) : Transformation {

    /**
     * Includes scale and offsets, so a change in framing produces a new cache entry instead of
     * reusing an old crop.
     */
    override val cacheKey: String
        get() = VideoTransformationTransformation::class.java.name + "-${videoDetails.transformation?.scale}-${videoDetails.transformation?.offset?.x}-${videoDetails.transformation?.offset?.y}"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {

        return try {
            // Without a stored transformation the input is returned unchanged; a non-pixel
            // dimension counts as 1.
            videoDetails.transformation
                ?.toTransform((size.width as? Dimension.Pixels)?.px ?: 1, (size.height as? Dimension.Pixels)?.px ?: 1, 0)
                ?.let { transform ->
                    Bitmap.createBitmap(input, transform.x, transform.y, transform.width, transform.height)
                }
                ?: input
        } catch (error: Throwable) {
            // A failure, such as a crop rectangle outside the bitmap, is logged and the frame is
            // returned uncropped.
            Timber.e(error)
            input
        }
    }
}
