/*
 * Exports the edited image as a JPEG. Images under 64 pixels on either side go in one pass through
 * Android's Bitmap compressor; larger ones are streamed tile by tile through a native encoder.
 * startExport measures the crop and picks a tile grid from the GL texture limit and a fifth of
 * free heap. For tiled output it also writes the native header and the source EXIF to the output
 * URI. processChunk renders each tile, draws it through the colour-shift program into a
 * framebuffer, updates the preview, and lets native code read the tile into the shared stream.
 * finishingExport closes the stream, appending the native end marker for tiles or merging EXIF
 * around the temp file for small images.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.opengl.GLES20
import kotlin.io.createTempFile
import kotlin.math.roundToInt
import ly.img.android.opengl.EGLLogWrapper
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.exif.Exify
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.utils.MemoryUtility
import ly.img.android.pesdk.utils.ExifUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

/**
 * ProcessorStage for ROX operator to export a Stream into an encoded jpg on the devices file system.
 */
class RoxSaverJPEG internal constructor(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {

    /**
     * The native library loads at most once per process, on first access to value; startExport
     * touches it before any external function is called.
     */
    companion object {
        @Suppress("RedundantSamConversion")
        private val lazyLoadNativeLib = lazy {
            System.loadLibrary("native-jpeg")
        }
    }

    /**
     * Each state model is fetched from stateHandler on first access and then cached.
     */
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }
    private val photoEditorSaveSettings: PhotoEditorSaveSettings by lazy {
        stateHandler.getStateModel(PhotoEditorSaveSettings::class.java)
    }
    private val editorSaveState: EditorSaveState by lazy {
        stateHandler.getStateModel(EditorSaveState::class.java)
    }
    private val progressState: ProgressState by lazy {
        stateHandler.getStateModel(ProgressState::class.java)
    }
    private val editorShowState: EditorShowState by lazy {
        stateHandler.getStateModel(EditorShowState::class.java)
    }
    private val loadSettings: LoadSettings by lazy {
        stateHandler.getStateModel(LoadSettings::class.java)
    }

    /**
     * Assigned in startExport; processChunk offsets every tile by its left and top and uses it as
     * the preview shape's reference, so startExport must run first.
     */
    private lateinit var cropRect: MultiRect

    /**
     * Nearest filtering. In tiled mode it is resized to the chunk each step; in small mode it
     * receives the whole cropped image.
     */
    private val prepareTexture: GlFrameBufferTexture by SetupInit(true) {
        GlFrameBufferTexture().apply { setBehave(GLES20.GL_NEAREST) }
    }

    /**
     * Source units per output pixel. With a fixed-size aspect of 1000 wide and a crop 2000 wide,
     * scale is 2, so a 512-pixel chunk covers 1024 source units.
     */
    private var scale = 1F

    private val previewChunkRect: GlRect by SetupInit(true, ::GlRect)

    private val previewTexture: GlFrameBufferTexture by SetupInit(true) {
        GlFrameBufferTexture().apply { setBehave(GLES20.GL_LINEAR) }
    }

    private val colorShiftGlProgram: GlProgramShiftOrderAndConvertToYUV by SetupInit(true) { GlProgramShiftOrderAndConvertToYUV() }

    private val shapeDraw: GlProgramShapeDraw by SetupInit(true) { GlProgramShapeDraw() }

    private var smallImage = false
    private var cropWidth = 0
    private var cropHeight = 0
    private var chunkWidth = 0
    private var chunkHeight = 0
    private var columnCount = 0
    private var rowCount = 0
    private var chunkTotal = 0
    private var jpegQuality = 0
    /**
     * Only set in small-image mode, where the encoded bitmap lands before EXIF is merged.
     */
    private var tempFile: File? = null
    /**
     * In tiled mode this is the output URI stream, kept open after the header so each tile appends
     * to it. In small mode it is the temp file stream.
     */
    private lateinit var outputStream: OutputStream
    /**
     * A scratch buffer passed to every native call.
     */
    private val buffer = ByteArray(8192)

    override fun startExport() {
        // Load the native JPEG encoder
        lazyLoadNativeLib.value

        // Init
        cropRect = transformSettings.obtainFitRect(transformSettings.obtainImageTransformation())

        /**
         * Memory models:
         */
        val dalvikFreeMemory = MemoryUtility.getMaxFreeMemory()

        // Allow only 1/5 of the current free heap to be used.
        val maxBufferSize = dalvikFreeMemory / 5

        // Largest tile edge that fits into the max texture size
        val maxTextureSize = GlTexture.maxTextureSize
        // With a maxTextureSize of 4096, sqrt(4096²/2) is about 2896.3, floored to 2896 and halved
        // to 1448.
        val maxTileSize = floor(sqrt(maxTextureSize * maxTextureSize / 2.0)) / 2.0

        jpegQuality = photoEditorSaveSettings.jpegQuality


        if (transformSettings.getAspectConfig().isHasFixedSize) {
            cropWidth = transformSettings.getAspectConfig().cropWidth
            cropHeight = transformSettings.getAspectConfig().cropHeight
            // A fixed-size aspect renders at the fixed pixel size, so scale maps output pixels
            // back to crop units.
            scale = cropRect.width.roundToInt() / cropWidth.toFloat()
        } else {
            cropWidth = cropRect.width.roundToInt()
            cropHeight = cropRect.height.roundToInt()
            scale = 1F
        }

        /**
         * Setup the Chunks
         */
        smallImage = cropWidth < 64 || cropHeight < 64
        if (smallImage) {
            columnCount = 1
            rowCount = 1
            chunkWidth = cropWidth
            chunkHeight = cropHeight
        } else {
            // In memory tile size limit
            columnCount = butMin(ceil(cropWidth / maxTileSize).toInt(), 3)
            // Rows come from the memory budget at 4 bytes per pixel. For example, 4000×3000×4 is
            // 48,000,000 bytes; with 8,000,000 allowed, that gives 6 rows.
            rowCount = butMin(
                ceil(
                    // 4 bytes per pixel
                    cropWidth * cropHeight * 4.0 / maxBufferSize
                ).toInt(),
                3
            )

            // chunk height from the row count
            chunkHeight = ceil(cropHeight.toFloat() / rowCount).toInt()

            // If the width is a multiple of 8, align the chunk height to 8
            if (cropWidth % 8 == 0) {
                chunkWidth = ceil(cropWidth.toFloat() / columnCount).toInt()
                // Rounds up to a multiple of 8: 500 gives 504. The outer % 8 keeps an already
                // aligned height from gaining a full 8.
                chunkHeight += (8 - (chunkHeight % 8)) % 8
            } else {
                // Otherwise align the chunk height to 64
                chunkWidth = ceil(cropWidth.toFloat() / columnCount).toInt()
                // Rounds up to a multiple of 64: 500 % 64 is 52, so 12 is added, giving 512.
                chunkHeight += (64 - (chunkHeight % 64)) % 64

                // Steps back one multiple of 64, which keeps the height aligned.
                if (chunkHeight > maxTileSize) {
                    // reduce it to the next multiply of 64 below the limit
                    chunkHeight -= 64
                }

                // Fit the row count to the chunk height, dropping rows below the image or adding rows
                // that are still needed to cover it
                if (rowCount * chunkHeight != cropHeight) {
                    // With cropHeight 3000 and chunkHeight 512, ceil(5.86) gives 6 rows; the last
                    // row reaches past the image.
                    rowCount = ceil(cropHeight.toFloat() / chunkHeight).toInt()
                }
            }
        }
        // Drives both the progress total and the step at which processChunk returns DONE.
        chunkTotal = rowCount * columnCount

        if (!smallImage) {
            // write Header in Temp-File
            val tmpFile = createTempFile()
            // The header goes into a temp file first because writeExif takes it as an input stream
            // to combine with the source EXIF.
            FileOutputStream(tmpFile).use { outBos ->
                writeHeader(
                    outBos,
                    buffer,
                    cropWidth,
                    cropHeight,
                    chunkWidth,
                    chunkHeight,
                    jpegQuality
                )
            }

            // write exif and the header into the output
            FileInputStream(tmpFile).use { headerStream ->
                val exifMode = photoEditorSaveSettings.exifMode
                // The orientation tag is set to 1 in the EXIF written out.
                exifMode.setExifTagValue(Exify.TAG.ORIENTATION, 1.toShort())

                // outputUri must be set, since !! throws otherwise. A null stream ends startExport
                // here.
                val outputBos =
                    Encoder.createOutputStream(editorSaveState.outputUri!!) ?: return@startExport
                // Left open on purpose; processChunk appends tiles and finishingExport closes it.
                outputStream = outputBos
                Decoder.getInputStream(loadSettings.source).use { original ->
                    // copy the exif of the original and the header into the output
                    exifMode.writeExif(original, headerStream, outputBos, false)
                }
                loadSettings.source?.let { ExifUtils.printRedactionWarning(it) }
            }
            // The header bytes have been copied into the output, so the temp file is no longer
            // needed.
            tmpFile.delete()
        } else {
            // Direct export mode
            val destFile = createTempFile()
            // Kept so finishingExport can read back the encoded bitmap and delete the file.
            tempFile = destFile
            outputStream = FileOutputStream(destFile)
        }

    }

    /**
     * Tiling here keeps no benchmark state, so both hooks do nothing.
     */
    override fun startChunkBench() = Unit
    override fun interruptChunkBench() = Unit

    /**
     * Steps run row by row: with 3 columns, step 7 gives x=1, y=2.
     */
    override fun processChunk(iterationStep: Int): ProcessResult {
        val x = iterationStep % columnCount
        val y = iterationStep / columnCount

        // Chunk size is in crop units, so each tile is requested at scale.
        val w = scale * chunkWidth
        val h = scale * chunkHeight
        val left = x * w + cropRect.left
        val top = y * h + cropRect.top
        // Taken from a pool; it is recycled right after the preview shape copies it, so it must
        // not be used later.
        val rect = MultiRect.obtain(left, top, left + w, top + h)

        val srcTexture = requestTile(rect, scale)

        previewChunkRect.setShape(
            rect.apply { flipVertical() },
            null,
            cropRect
        )
        rect.recycle()
        // With no tile available yet, the step reports INIT_PHASE and draws nothing.
        srcTexture ?: return ProcessResult.INIT_PHASE

        if (smallImage) {
            // Direct export
            prepareTexture.copyFrom(srcTexture, cropWidth, cropHeight)
            @Suppress("DEPRECATION")
            val output = prepareTexture.copyToBitmap()
            output.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream)
            // Small mode completes in a single step.
            return ProcessResult.DONE
        } else {
            // Convert the chunk to YUV
            val texture = prepareTexture.apply { changeSize(chunkHeight, chunkWidth) }

            // Errors are only printed. stopRecord in finally always ends the recording, and the
            // chunk is still read afterwards.
            try {
                texture.startRecord(true, 0)
                colorShiftGlProgram.use()
                colorShiftGlProgram.setUniformImage(srcTexture)
                colorShiftGlProgram.blitToViewPort()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                texture.stopRecord()
            }


            // Render the chunk into the preview texture
            previewTexture.changeSize(editorShowState.stageWidth, editorShowState.stageHeight)
            try {
                previewTexture.startRecord(false, 0)
                previewChunkRect.enable(shapeDraw)
                shapeDraw.setUniformImage(srcTexture)
                previewChunkRect.draw()
                previewChunkRect.disable()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                previewTexture.stopRecord()
            }

            // Progress counts completed chunks: step 0 reports 1 of chunkTotal.
            progressState.setExportProgress(0, chunkTotal, iterationStep + 1)
            updatePreviewTexture(previewTexture)


            // Binds the chunk framebuffer again so the native reader reads the converted tile.
            // glFinish blocks until all queued drawing is complete.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.frameBufferId)
            texture.glViewport.enable(texture.textureWidth, texture.textureHeight)
            GLES20.glFinish()
            readChunkInSwappedOrder(outputStream, buffer)
            EGLLogWrapper.readGlError()
            // Unbinding restores the default framebuffer for later rendering.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            texture.glViewport.disable()

            // Only the last step index, chunkTotal - 1, reports DONE.
            return if (iterationStep >= chunkTotal - 1) ProcessResult.DONE else ProcessResult.PROCESSING
        }
    }

    /**
     * These are implemented in the native-jpeg library and must be called in this order: header,
     * one read per chunk, then EOF.
     */
    private external fun readChunkInSwappedOrder(outputStream: OutputStream, buffer: ByteArray)
    private external fun writeEOF(outputStream: OutputStream, buffer: ByteArray)
    private external fun writeHeader(
        outputStream: OutputStream,
        buffer: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        chunkWidth: Int,
        chunkHeight: Int,
        jpegQuality: Int
    )

    override fun finishingExport() {
        if (smallImage) {
            // Closing flushes the compressed bitmap before the temp file is read back.
            outputStream.close()
            val exifMode = photoEditorSaveSettings.exifMode
            exifMode.setExifTagValue(Exify.TAG.ORIENTATION, 1.toShort())

            Encoder.createOutputStream(editorSaveState.outputUri!!).use { outputBos ->
                FileInputStream(tempFile).use { headerStream ->
                    Decoder.getInputStream(loadSettings.source).use { original ->
                        // copy the exif of the original and the encoded image into the output
                        exifMode.writeExif(original, headerStream, outputBos, true)
                    }
                }
            }
            loadSettings.source?.let { ExifUtils.printRedactionWarning(it) }
            tempFile?.delete()
        } else {
            // Appends the closing bytes after the last chunk, then flushes and closes the output.
            writeEOF(outputStream, buffer)
            outputStream.flush()
            outputStream.close()
        }

    }
}
