// Stand-ins for the editor SDK's native video encoding engine (served nowhere): the encoder
// interface, the fast-trim encoder, the muxer and the encoder input surface. Nothing is rendered or
// encoded here; each frame is posted to the encoder's surface as drawn (blank), and the muxer writes
// the samples it is given, one after another, to the output uri.
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.encoder.Encoder

interface VideoEncoder {
    val fastTrimMode: Boolean
    fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long = -1)
    fun enable()
    fun disable()
    fun finalizeVideo()
    fun copyRemainingFramesFromSource(): Long
}

interface CodecEncoder {
    fun start()
    fun stop()
}

/** The fast-trim encoder copies encoded samples of the source; there is no engine to do so, so a copy always fails as not possible. */
class NativeVideoEncoder(
    videoSource: VideoSource, outputUri: Uri, rotation: Int, width: Int, height: Int, frameRate: Int, bitRate: Int, mimeType: String,
    startTime: Long, endTime: Long, iFrameInterval: Int, fastTrim: Boolean, muted: Boolean, allowOrientationMatrixMetadata: Boolean
) : VideoEncoder {
    override val fastTrimMode = fastTrim
    override fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long) {}
    override fun enable() {}
    override fun disable() {}
    override fun finalizeVideo() {}
    override fun copyRemainingFramesFromSource(): Long = throw IllegalStateException("No native engine to copy samples with")
}

/** Starts once every added encoder has added its track; writes each sample's bytes to the output. */
class NativeMediaMuxer(outputUri: Uri, containerFormat: Int) {
    private val output = Encoder.createOutputStream(outputUri) ?: throw IOException("Can not open $outputUri")
    private val encoders = mutableListOf<CodecEncoder>()
    private var trackCount = 0

    @Volatile
    var muxerStarted = false
        private set

    @Synchronized
    fun addEncoder(encoder: CodecEncoder) {
        encoders += encoder
    }

    @Synchronized
    fun addTrack(format: MediaFormat): Int = trackCount++.also { muxerStarted = trackCount == encoders.size }

    fun setOrientationHint(degrees: Int) {}

    @Synchronized
    fun writeSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) {
        output.write(ByteArray(data.remaining()).also { data.get(it) })
    }

    @Synchronized
    fun release() = output.close()
}

/** The encoder's input surface; with no EGL here, a frame is posted to it through a canvas, blank. [surface] may be null (no platform surface). */
class VideoEncoderInputSurface(private val surface: Surface?) {
    fun enable() {}
    fun disable() {}
    fun setPresentationTime(nanoseconds: Long) {}
    fun swapBuffers() {
        surface?.run { unlockCanvasAndPost(lockCanvas(null)) }
    }
    fun release() {
        surface?.release()
    }
}
