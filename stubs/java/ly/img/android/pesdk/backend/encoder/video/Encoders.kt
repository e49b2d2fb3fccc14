// Stand-ins for the editor SDK's native video encoding engine (served nowhere): the encoder
// interface, the fast-trim encoder, the muxer and the encoder input surface. Nothing is rendered or
// encoded here; each frame is posted to the encoder's surface as drawn (blank), and the muxer hands
// the tracks and samples it is given to the platform's muxer, writing to the output uri.
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer
import ly.img.android.IMGLY
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.VideoSource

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

/** Starts once every added encoder has added its track; the platform's muxer writes the tracks' samples to the output. */
class NativeMediaMuxer(outputUri: Uri, containerFormat: Int) {
    private val file = IMGLY.getAppContext().contentResolver.openFileDescriptor(outputUri, "rwt") ?: throw IOException("Can not open $outputUri")
    private val muxer = MediaMuxer(file.fileDescriptor, containerFormat)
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
    fun addTrack(format: MediaFormat): Int = muxer.addTrack(format).also {
        if (++trackCount == encoders.size) {
            muxer.start()
            muxerStarted = true
        }
    }

    fun setOrientationHint(degrees: Int) = muxer.setOrientationHint(degrees)

    @Synchronized
    fun writeSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) = muxer.writeSampleData(trackIndex, data, info)

    @Synchronized
    fun release() {
        if (muxerStarted) muxer.stop()
        muxer.release()
        file.close()
    }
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
