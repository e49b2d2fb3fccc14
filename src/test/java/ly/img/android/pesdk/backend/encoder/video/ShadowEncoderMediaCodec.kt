package ly.img.android.pesdk.backend.encoder.video

import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec

/**
 * Stand-in for the device's H.264 encoder, in every run (robolectric.properties): Robolectric's codecs know no
 * encoder info and give no input surface. The encoder made for "video/avc" describes itself, and its input surface
 * turns each frame posted to it into one sample (the frame's time, no real H.264) on the codec's output.
 */
@Implements(MediaCodec::class)
class ShadowEncoderMediaCodec : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec
    private var avcEncoder = false

    @Implementation
    override fun __constructor__(name: String, nameIsType: Boolean, encoder: Boolean) {
        super.__constructor__(name, nameIsType, encoder)
        avcEncoder = encoder && name == MediaFormat.MIMETYPE_VIDEO_AVC
    }

    @Implementation
    protected fun getOwnCodecInfo(): MediaCodecInfo? = if (avcEncoder) AVC_ENCODER else null

    @Implementation
    protected fun createInputSurface(): Surface = object : Surface(SurfaceTexture(0)) {
        override fun unlockCanvasAndPost(canvas: Canvas) {
            super.unlockCanvasAndPost(canvas)
            // A full encoder keeps the frame's producer waiting, as a device's surface does.
            val index = codec.dequeueInputBuffer(1_000_000)
            if (index < 0) return
            val timeUs = System.nanoTime() / 1000
            codec.getInputBuffer(index)!!.putLong(timeUs)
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
