/*
 * Reads video facts for a Uri through MediaMetadataRetriever, always by way of the private
 * retrieve helper. Every public read opens its own retriever, so calling several reads opens the
 * source several times. checkForValidVideoDuration builds on videoDuration to compare a clip's
 * length with a product's accepted range.
 */
package com.jalrovio.android.module.evdemex.utils

import android.content.Context
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.content.ContentResolver
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import timber.log.Timber

/**
 * Reads a video's duration, size, bitrate and metadata through MediaMetadataRetriever; each
 * read gives null when the video can't be read.
 */
object VideoUtils {

    class InvalidVideoDurationException(message: String? = null) : Exception(message)

    /**
     * Any Exception from opening or reading is logged and becomes null. The finally block releases
     * the retriever on every path, success or failure.
     */
    private fun <T> retrieve(context: Context, uri: Uri, read: MediaMetadataRetriever.() -> T?): T? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.read()
        } catch (e: Exception) {
            Timber.e(e)
            null
        } finally {
            retriever.release()
        }
    }

    fun videoDuration(context: Context, uri: Uri): Long? =
        retrieve(context, uri) { extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() }

    fun videoBitrate(context: Context, uri: Uri): Long? =
        retrieve(context, uri) { extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLongOrNull() }

    fun videoSize(context: Context, uri: Uri): Point? = retrieve(context, uri) {
        val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
        val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
        // Both dimensions must parse to Int, so one missing or non-numeric value gives null for
        // the whole Point.
        if (width != null && height != null) Point(width, height) else null
    }

    fun videoMetadata(context: Context, uri: Uri): VideoMetaData? = retrieve(context, uri) {
        val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        VideoMetaData(
            format = extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
            resolution = if (width != null && height != null) "${width}x$height" else null,
            bitrate = extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLongOrNull(),
            fps = extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toFloatOrNull()?.toInt(),
            size = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                // Content Uris take their size from the provider's OpenableColumns.SIZE column.
                // use closes the cursor, and an empty cursor or a null cell gives null.
                context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
                    if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null
                }
            } else {
                // File.length returns 0 for a missing file, so a bad path gives 0 here, not null.
                uri.path?.let { java.io.File(it).length() }
            },
        )
    }

    /**
     * Returns the exception to report when the video's length is outside the product's accepted
     * range, or null when it fits (or there is no product to check against)
     */
    fun checkForValidVideoDuration(
        tag: String,
        context: Context,
        uri: Uri,
        product: EvdeMexProduct?,
    ): InvalidVideoDurationException? {
        product ?: return null
        val duration = videoDuration(context, uri)
        // A duration that can't be read counts as invalid. The range is inclusive at both ends:
        // with bounds 100..200, 200 passes and 201 fails.
        return if (duration == null || duration !in product.validVideoMinDuration..product.validVideoMaxDuration) {
            // The exception is logged and returned, not thrown, so the caller decides whether to
            // raise it.
            InvalidVideoDurationException(
                "$tag: Actual duration ($duration) doesn't match required duration " +
                    "(${product.videoDuration} +/- ${product.invalidVideoDurationPercentage * 100}%)"
            ).also { Timber.e(it) }
        } else {
            null
        }
    }
}
