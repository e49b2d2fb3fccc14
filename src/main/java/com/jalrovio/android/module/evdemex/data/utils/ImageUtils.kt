/*
 * Reads image metadata through a content resolver: the EXIF rotation in degrees, and the pixel
 * bounds without decoding pixels. loadImageSizes calls both for each URI and swaps width and
 * height for 90 and 270 degree images, so every size is compared upright before being reduced to
 * one square size.
 */
package com.jalrovio.android.module.evdemex.data.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import androidx.compose.runtime.internal.StabilityInferred
import androidx.exifinterface.media.ExifInterface
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import timber.log.Timber

@StabilityInferred(parameters = 0)
internal object ImageUtils {
    /**
     * Any failure, including a null stream (where the !! throws) or unreadable EXIF, is logged and
     * gives 0; mirrored or transposed orientations also fall to 0.
     */
    fun getImageOrientation(imageUri: Uri, context: Context): Int {
        try {
            context.contentResolver.openInputStream(imageUri)!!.use {
                val ei = ExifInterface(it)
                val orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                return when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return 0
    }

    /**
     * Takes its content resolver from ImageToVideoConverter.getContext(), not from a parameter.
     */
    fun loadImageSize(uri: Uri): Size {
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, not the pixels
        options.inJustDecodeBounds = true
        // If the stream can't be opened, nothing is decoded and outWidth and outHeight keep their
        // initial values.
        ImageToVideoConverter.getContext().contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(
                it,
                null,
                options
            )
        }
        return Size(options.outWidth, options.outHeight)
    }

    fun loadImageSizes(uris: List<Uri>, context: Context): Size {
        var maxWidth = 0
        var maxHeight = 0

        uris.forEach { uri ->
            val size = loadImageSize(uri)
            val orientation = getImageOrientation(uri, context)
            if (orientation % 180 == 0) {
                if (size.width > maxWidth) maxWidth = size.width
                if (size.height > maxHeight) maxHeight = size.height
            } else {
                if (size.height > maxWidth) maxWidth = size.height
                if (size.width > maxHeight) maxHeight = size.width
            }
        }

        // The result is a square whose side is the smaller maximum; upright maxima of 4000x3000
        // give 3000x3000, and an empty list gives 0x0.
        if (maxWidth > maxHeight) maxWidth = maxHeight

        return Size(maxWidth, maxWidth)
    }
}
