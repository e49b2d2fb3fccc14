package ly.img.android.pesdk.backend.encoder.video

import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in for the device's H.264 encoder, in every run (robolectric.properties): Robolectric's codecs know no
 * encoder info, give no input surface and keep 512-byte buffers. The encoder made for "video/avc" describes itself, its
 * input buffers hold a frame of the size it is configured for (YUV 4:2:0), and each frame queued in them or posted to
 * its input surface becomes one sample (the frame's time, no real H.264) on the codec's output. A canvas post hands
 * over no time (on a device the editor's EGL sets it), so each frame takes its place at the frame rate the encoder was
 * configured with.
 */
@Implements(MediaCodec::class)
class ShadowEncoderMediaCodec : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec
    private var avcEncoder = false
    private var frames = 0

    @Implementation
    override fun __constructor__(name: String, nameIsType: Boolean, encoder: Boolean) {
        super.__constructor__(name, nameIsType, encoder)
        avcEncoder = encoder && name == MediaFormat.MIMETYPE_VIDEO_AVC
    }

    @Implementation
    override fun native_start() {
        if (avcEncoder) {
            val frameSize = codec.inputFormat.run { getInteger(MediaFormat.KEY_WIDTH) * getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2 }
            val buffers = ReflectionHelpers.getField<Array<ByteBuffer>>(this, "inputBuffers")
            buffers.indices.forEach { buffers[it] = ByteBuffer.allocateDirect(frameSize).order(ByteOrder.LITTLE_ENDIAN) }
        }
        super.native_start()
    }

    @Implementation
    override fun native_queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        if (!avcEncoder || size == 0) return super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags)
        ReflectionHelpers.getField<Array<ByteBuffer>>(this, "inputBuffers")[index].clear().putLong(presentationTimeUs)
        super.native_queueInputBuffer(index, 0, Long.SIZE_BYTES, presentationTimeUs, flags)
    }

    @Implementation
    protected fun getOwnCodecInfo(): MediaCodecInfo? = if (avcEncoder) AVC_ENCODER else null

    @Implementation
    protected fun createInputSurface(): Surface = object : Surface() {
        // Each frame is drawn on a canvas of its own: the surface has no buffers here (none at all in native graphics).
        override fun lockCanvas(inOutDirty: Rect?) = Canvas()

        override fun unlockCanvasAndPost(canvas: Canvas) {
            // A full encoder keeps the frame's producer waiting, as a device's surface does.
            val index = codec.dequeueInputBuffer(1_000_000)
            if (index < 0) return
            val timeUs = (frames++ * 1_000_000 / codec.inputFormat.getNumber(MediaFormat.KEY_FRAME_RATE, 30).toDouble()).toLong()
            codec.queueInputBuffer(index, 0, Long.SIZE_BYTES, timeUs, 0)
        }
    }

    companion object {
        private val AVC_ENCODER = MediaCodecInfoBuilder.newBuilder().setName("stand-in.avc.encoder").setIsEncoder(true).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel51 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatSurface)).build()
        ).build()
    }
}
