/*
 * Encodes rendered GL textures into a video file, with audio unless muted. The init block creates
 * the muxer, configures the video codec and wraps its input surface. It then creates a
 * NativeCodecEncoder and, unless muted, a CompositionAudioEncoder with a 44.1 kHz stereo
 * audio/mp4a-latm format, and starts both. Each addFrame call between enable() and disable()
 * advances audio decoding to the frame time, draws the texture onto the codec's surface, stamps
 * the time and swaps buffers. finalizeVideo ends input, stops both encoders and then releases the
 * muxer and surface.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.opengl.GLES20
import java.io.IOException
import kotlin.math.roundToLong
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.utils.MediaUtils
import ly.img.android.pesdk.utils.lazyInit

/**
 *
 * A class to compose a video.
 *
 */
class NativeCompositionVideoEncoder(private val stateHandler: StateHandler, outputFileUri: Uri,
                                    width: Int = 1280,
                                    height: Int = 720,
                                    private val frameRate: Int = 60,
                                    bitRate: Int,
                                    mimeType: String = "video/avc",
                                    containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                                    startAtNanosecond: Long,
                                    endAtNanosecond: Long,
                                    iFrameIntervalInSeconds: Int = 2,
                                    exportMuted: Boolean = false,
                                    allowMetaTagRotation: Boolean = true) : VideoEncoder {

    /**
     * These lazy GL objects are replaced in onGlContextSwitch.
     */
    private val shapeDrawProgram = lazyInit { GlProgramShapeDraw() }
    private val viewportLazy = lazyInit { GlViewport() }
    private val rectLazy = lazyInit { GlRect() }
    private val muxer: NativeMediaMuxer
    private val inputSurface: VideoEncoderInputSurface
    private val videoCodecEncoder: NativeCodecEncoder
    private val audioEncoder: CompositionAudioEncoder?
    private val rotation: Int

    /**
     * Counts frames drawn. It is used only for the fallback timestamp.
     */
    private var frameCount: Int = 0
    var presentationTimeNanoseconds: Long = 0

    /**
     * GL objects belong to the context they were created in. Call this after switching contexts so
     * that later draws use objects of the current context.
     */
    fun onGlContextSwitch() {
        // Recreate the GL objects for the new context
        shapeDrawProgram.value = GlProgramShapeDraw()
        viewportLazy.value = GlViewport()
        rectLazy.value = GlRect()
    }

    override fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long) {
        // Clear the surface.
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        var newTime = presentationTimeNanoseconds
        // Just for a fallback we calculate always a time if we has no one.
        if (newTime < 0)
            // The fallback timestamp is derived from the frame rate. For example, at 60 fps the
            // fourth frame (frameCount 3) gets 1,000,000,000 / 60 × 3 = 50,000,000 ns.
            newTime = (1000000000f / frameRate * frameCount).roundToLong()
        this.presentationTimeNanoseconds = newTime

        // Audio is decoded and queued up to this frame's time before the frame is drawn.
        audioEncoder?.decodeSource(this.presentationTimeNanoseconds)

        // render texture into surface
        if (rotation == 0) {
            // Normal Render
            val program = shapeDrawProgram.value
            program.use()
            program.setUniformImage(texture)
            // Without rotation, the texture is drawn straight onto the whole viewport.
            program.blitToViewPort()
        } else {
            // Rotated render if the encoder needs a rotation
            val rect = rectLazy.value
            val rotate = shapeDrawProgram.value

            // A unit rectangle drawn with the texture turned by the negative of the rotation the
            // muxer stores as its orientation hint.
            val boundRect = MultiRect.obtain(0, 0, 1, 1)

            rect.setTexture(boundRect, textureWidth = 1, textureHeight = 1, rotation = -rotation.toFloat())
            rect.enable(rotate)
            rotate.setUniformImage(texture)
            rect.draw()
            rect.disable()
        }

        // set presentation time to a egl context
        inputSurface.setPresentationTime(this.presentationTimeNanoseconds)

        // render the current frame in the egl context
        frameCount++
        inputSurface.swapBuffers()
    }

    /**
     * Call this method if you are done with modifying the GL context.
     */
    override fun disable() {
        // Releases the surface before the viewport, in the reverse order of enable().
        inputSurface.disable()
        viewportLazy.value.disable()
    }

    /**
     * Call this method if you want add frame to the GL context.
     */
    override fun enable() {
        inputSurface.enable()
        // The surface is made current before the viewport is applied, and frames may be added only
        // after both.
        viewportLazy.value.enable()
    }

    /**
     * Signal encoder to finalize video.
     */
    override fun finalizeVideo() {
        // End of input is signalled to both encoders before they are stopped, so each drain thread
        // writes its remaining output first.
        videoCodecEncoder.signalEndOfInputStream()

        audioEncoder?.signalEndOfInputStream()
        videoCodecEncoder.stop()
        audioEncoder?.stop()

        // The muxer is released only after both encoders have stopped writing to it.
        muxer.release()
        inputSurface.release()
    }

    override fun copyRemainingFramesFromSource(): Nothing {
        // Always throws, because composition has no source to copy from.
        throw IllegalAccessException("Video Composition do not support fast trim.")
    }

    override val fastTrimMode: Boolean
        get() = false


    companion object {}

    init {
        // Audio format for the composition audio encoder. It is used only when the export is not
        // muted.
        val audioFormat = MediaFormat()
        audioFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm")
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, 12)
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000)

        // IOException is rethrown unchecked, so a failed muxer aborts construction.
        muxer = try {
            NativeMediaMuxer(outputFileUri, containerFormat)
        } catch (e: IOException) {
            throw RuntimeException("MediaMuxer creation failed", e)
        }

        // The configured width and height can differ from the requested ones, and the viewport
        // uses the returned values.
        val configureVideoCodecEncoder = MediaUtils.Video.configureVideoEncoder(width,
                height, bitRate, frameRate, iFrameIntervalInSeconds, mimeType, allowMetaTagRotation)
        val videoCodec = configureVideoCodecEncoder.codec
        val videoWidth = configureVideoCodecEncoder.width
        val videoHeight = configureVideoCodecEncoder.height
        viewportLazy.value.set(0, 0, videoWidth, videoHeight)
        // Frames reach the video codec through this surface, not through decodeSourceFrame.
        val inputSurfaceData = videoCodec.createInputSurface()

        inputSurface = VideoEncoderInputSurface(inputSurfaceData)

        // No copy source is given, so this encoder's copy and decode methods have nothing to pull.
        videoCodecEncoder = NativeCodecEncoder(muxer, videoCodec, startAtNanosecond, endAtNanosecond)
        audioEncoder = if (!exportMuted) CompositionAudioEncoder(stateHandler, muxer, AudioCodec(audioFormat), startAtNanosecond, endAtNanosecond) else null

        rotation = configureVideoCodecEncoder.rotation
        // The rotation is recorded as a container hint before the encoders start.
        muxer.setOrientationHint(rotation)

        // Both encoders start at the end of construction, after the muxer, surface and tracks are
        // set up.
        videoCodecEncoder.start()
        audioEncoder?.start()
    }
}
