/*
 * Exports the cropped, edited image as a single PNG file. startExport runs first: it fixes the
 * output size, either from the crop region or from a fixed aspect size, and opens a stream from
 * the save state's output URI. processChunk returns INIT_PHASE until the cropped source tile is
 * ready. It then renders the tile through the PNG preparation program into a framebuffer of the
 * output size and writes those pixels to the stream. After DONE, the base class calls
 * finishingExport, which drops the stream reference.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.opengl.GLES20

import java.io.OutputStream

import kotlin.math.roundToInt

import ly.img.android.opengl.programs.GlProgramPreparePNGData
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMax

/**
 * The image saver saves the image as png.
 */
internal class RoxSaverPNG(saveOperation: RoxSaveOperation) : AbstractRoxSaver
(saveOperation) {
    private val editorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val editorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }

    // Because glContextBound is true, the base class creates both GL objects before startExport
    // and creates them again whenever the current EGL context changes.
    private val prepareTexture by SetupInit(glContextBound = true) { GlFrameBufferTexture().apply { setBehave(GLES20.GL_NEAREST) } }
    private val colorShiftGlProgram by SetupInit(glContextBound = true) { GlProgramPreparePNGData() }

    // Set in startExport; they size both the framebuffer and the Bitmap built from its pixels.
    private var outputWidth = 0
    private var outputHeight = 0

    private var outputStream: OutputStream? = null


    override fun startChunkBench() {

    }

    override fun processChunk(iterationStep: Int): ProcessResult {
        val albumRect = MultiRect.obtain().let { transformSettings.getCropRect(it) }
        // Request the cropped source image
        val resultTexture = requestTile(area = albumRect)
        // Recycle all Rects
        albumRect.recycle()

        // A null tile means the source is not rendered yet, so INIT_PHASE makes doAChunkOfWork
        // call again without advancing the iteration step.
        if (resultTexture == null) {
            return ProcessResult.INIT_PHASE
        }
        updatePreviewTexture(resultTexture)

        prepareTexture.changeSize(outputWidth, outputHeight)
        try {
            prepareTexture.startRecord(true, 0)
            colorShiftGlProgram.use()
            colorShiftGlProgram.setUniformImage(resultTexture)
            colorShiftGlProgram.blitToViewPort()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recording is ended even when drawing throws, because this runs in finally.
            prepareTexture.stopRecord()
        }

        // Translate Buffer into PNG
        outputStream?.use {
            // use closes the stream after compressing. With no stream nothing is written, but DONE
            // is still returned below.
            Bitmap.createBitmap(prepareTexture.copyToRaw().data, outputWidth, outputHeight, Bitmap.Config.ARGB_8888).also { bitmap ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                bitmap.recycle()
            }
        }

        return ProcessResult.DONE
    }

    override fun interruptChunkBench() {

    }

    override fun startExport() {
        val rect = editorShowState.getCropRegion(MultiRect.obtain())
        val pixRect = MultiRect.generateCenteredRect(
            rect.width.toDouble(),
            rect.height.toDouble(),
            butMax(rect.width.toDouble(), GlTexture.maxFrameBufferSize.toDouble()),
            butMax(rect.height.toDouble(), GlTexture.maxFrameBufferSize.toDouble())
        )
        // A fixed-size aspect wins over the computed crop size. For example, a 1080x1080 config
        // gives 1080x1080 output whatever the crop's pixel size is.
        if (transformSettings.getAspectConfig().isHasFixedSize) {
            outputWidth = transformSettings.getAspectConfig().cropWidth
            outputHeight = transformSettings.getAspectConfig().cropHeight
        } else {
            outputWidth = pixRect.width.roundToInt()
            outputHeight = pixRect.height.roundToInt()
        }
        pixRect.recycle()
        rect.recycle()
        // Without an output URI the method returns here, and outputStream keeps its earlier value,
        // null on a fresh saver.
        outputStream = editorSaveState.outputUri
                ?.let { Encoder.createOutputStream(it) }
                ?: return
    }

    override fun finishingExport() {
        outputStream = null
    }
}
