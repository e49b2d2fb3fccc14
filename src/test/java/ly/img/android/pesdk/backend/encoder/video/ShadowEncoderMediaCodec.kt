package ly.img.android.pesdk.backend.encoder.video

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The device's H.264 encoder for video export tests (use with @Config(shadows = [ShadowEncoderMediaCodec::class])
 * and [addAvcEncoder]): Robolectric lists no codecs, and its codecs give no input surface.
 */
@Implements(MediaCodec::class)
class ShadowEncoderMediaCodec : ShadowMediaCodec() {
    @Implementation
    protected fun createInputSurface(): Surface = Surface(SurfaceTexture(0))

    companion object {
        fun addAvcEncoder() = ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                    .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                    .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel51 }))
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatSurface)).build()
            ).build()
        )
    }
}
