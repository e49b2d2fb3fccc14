// Stand-ins for the editor SDK's decoders (served nowhere): sources read their metadata through the platform; no frames or samples are decoded.
package ly.img.android.pesdk.backend.decoder

import android.content.ContextWrapper
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.ImageSize

enum class ImageFileFormat { JPEG, PNG, GIF, WEBP, UNSUPPORTED }

/** An image from a resource or a uri. */
class ImageSource private constructor(val resourceId: Int, val uri: Uri?) {
    /**
     * The size here is the stored bitmap bounds with rotation 0. The Exif orientation is not read,
     * so a JPEG marked as turned by 90 degrees keeps its stored width and height instead of
     * swapped ones.
     */
    val size: ImageSize?
        get() = readBounds()?.let { ImageSize(it.outWidth, it.outHeight, 0) }

    val imageFormat: ImageFileFormat
        get() = when (readBounds()?.outMimeType) {
            "image/jpeg" -> ImageFileFormat.JPEG
            "image/png" -> ImageFileFormat.PNG
            "image/gif" -> ImageFileFormat.GIF
            "image/webp" -> ImageFileFormat.WEBP
            else -> ImageFileFormat.UNSUPPORTED
        }

    /** Whether the platform can decode this image. */
    fun isSupportedImage(): Boolean = imageFormat != ImageFileFormat.UNSUPPORTED

    private fun readBounds(): BitmapFactory.Options? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val resources = PESDK.getAppResource()
        if (uri == null) {
            BitmapFactory.decodeResource(resources, resourceId, options)
        } else {
            // A bounds-only decode gives no bitmap: only a stream that can't be opened means no bounds.
            val stream = Decoder.getInputStream(uri) ?: return null
            stream.use { BitmapFactory.decodeStream(it, null, options) }
        }
        return options.takeIf { it.outWidth > 0 }
    }

    companion object {
        private var themeWrapper: ContextWrapper? = null

        @JvmStatic
        fun create(resourceId: Int) = ImageSource(resourceId, null)

        @JvmStatic
        fun create(uri: Uri) = ImageSource(0, uri)

        @JvmStatic
        fun setContextThemeWrapper(wrapper: ContextWrapper) {
            themeWrapper = wrapper
        }
    }
}

/** A video file; its format is read with the platform's metadata retriever. */
class VideoSource private constructor(val sourceAsUri: Uri?) : Parcelable {
    enum class SOURCE_TYPE { EMPTY, URI }

    class FormatInfo(val size: ImageSize, val durationInNano: Long, val frameRate: Double, val rotation: Int, val bitrate: Int, val mimeType: String) {
        val width: Int get() = size.width
        val height: Int get() = size.height
        val rotatedSize: ImageSize get() = if (rotation % 180 == 0) size else ImageSize(size.height, size.width, 0)
        @JvmName("durationInNanoOf")
        fun getDurationInNano() = durationInNano
    }

    val sourceType: SOURCE_TYPE get() = if (sourceAsUri == null) SOURCE_TYPE.EMPTY else SOURCE_TYPE.URI

    fun fetchFormatInfo(): FormatInfo? {
        val uri = sourceAsUri ?: return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(PESDK.getAppContext(), uri)
            fun meta(key: Int) = retriever.extractMetadata(key)
            val durationMs = meta(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: return null
            FormatInfo(
                ImageSize(
                    meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                    meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0,
                    0
                ),
                durationMs * 1_000_000L,
                meta(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toDoubleOrNull() ?: 30.0,
                meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0,
                meta(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull() ?: 0,
                meta(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: "video/avc"
            )
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }

    fun fetchBitrate(): Int = fetchFormatInfo()?.bitrate ?: 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceAsUri, flags)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is VideoSource && other.sourceAsUri == sourceAsUri
    override fun hashCode() = sourceAsUri.hashCode()

    companion object {
        @JvmStatic
        fun framesDurationInNano(frames: Int, frameRate: Double): Long = (frames * 1_000_000_000.0 / frameRate).toLong()

        @JvmStatic
        fun durationInNanoToFrame(durationInNano: Long, frameRate: Double): Int = (durationInNano * frameRate / 1_000_000_000.0).toInt()

        @JvmStatic
        fun durationSnapToFrame(durationInNano: Long, frameRate: Double): Long = framesDurationInNano(durationInNanoToFrame(durationInNano, frameRate), frameRate)

        @JvmStatic
        fun create(uri: Uri?) = VideoSource(uri)

        // The extra arguments are dropped in this stub, so only the uri decides the source.
        @JvmStatic
        fun create(uri: Uri?, vararg ignored: Any?) = VideoSource(uri)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoSource> {
            override fun createFromParcel(source: Parcel) = VideoSource(source.readParcelable(Uri::class.java.classLoader))
            override fun newArray(size: Int) = arrayOfNulls<VideoSource>(size)
        }
    }
}

/** The audio track of a source; its length is read like the video's. */
class AudioSource private constructor(private val video: VideoSource) {
    class FormatInfo(val durationInNanoseconds: Long) {
        /**
         * This stub's format holds only the duration, converted from nanoseconds to the
         * microseconds that KEY_DURATION expects. It sets no mime type, sample rate or channel
         * count.
         */
        val native: MediaFormat get() = MediaFormat().apply { setLong(MediaFormat.KEY_DURATION, durationInNanoseconds / 1000) }
    }

    fun fetchFormatInfo(): FormatInfo? = video.fetchFormatInfo()?.let { FormatInfo(it.durationInNano) }

    companion object {
        @JvmField
        val PCM_BYTE_ORDER: ByteOrder = ByteOrder.LITTLE_ENDIAN

        @JvmStatic
        fun create(videoSource: VideoSource) = AudioSource(videoSource)

        @JvmStatic
        fun create(uri: Uri) = AudioSource(VideoSource.create(uri))
    }
}

/** Metadata of one raw sample. */
class BufferInfo {
    @JvmField var offset = 0
    @JvmField var size = 0
    @JvmField var presentationTimeUs = 0L
    @JvmField var flags = 0
}

object Decoder {
    @JvmStatic
    fun getInputStream(uri: Uri?): InputStream? = uri?.let { PESDK.getAppContext().contentResolver.openInputStream(it) }
}

/** A source of raw samples for copying into an encoder; no decoder runs here, so it has none. */
open class MediaDecoder {
    open fun pullNextRawData(block: (BufferInfo, ByteArray) -> Unit): Boolean = false
    open fun createSampleBuffer(): ByteBuffer = ByteBuffer.allocate(0)
    /**
     * This stub returns an empty format, with no mime type or other keys set.
     */
    open fun streamingFormat(): MediaFormat = MediaFormat()
    open fun release() {}

    /** No samples: every pull is the end of the stream. */
    open fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        info.set(0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}
