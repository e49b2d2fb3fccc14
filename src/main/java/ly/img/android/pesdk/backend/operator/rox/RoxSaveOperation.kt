/*
 * Runs export as one GL operation in the render chain. In export mode, each doOperation call sets
 * up or reuses a saver and lets it do one chunk of work. It draws any texture the saver returns
 * into the preview and marks itself dirty again until the saver reports finished. Outside export
 * mode it only passes on the full-stage source texture. The saver is held in EditorSaveState
 * between calls, and companion counters shared by all instances feed the saver's low-priority
 * flag.
 */
package ly.img.android.pesdk.backend.operator.rox

import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicInteger
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG
import ly.img.android.pesdk.utils.ThreadUtils

@Keep
open class RoxSaveOperation : RoxGlOperation() {
    /**
     * Set by onRelease and cleared at the start of the next doOperation, which then calls
     * onGlContextCreated on the saver so it can rebuild its GL resources.
     */
    private var contextLost = false
    private var estimatedMemoryConsumptionFactor = 0f
    /**
     * True from the first export call until the saver finishes, so the GL render acquire and
     * initSaver happen once per export and the release at the end is paired with them.
     */
    private var isStarted = false

    private val loadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    private val saveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val saveSettings by lazy { stateHandler.getStateModel(SaveSettings::class.java) }

    /**
     * Looks up the same model class as saveState.
     */
    private val editorSaveState by lazy {
        stateHandler.getStateModel(EditorSaveState::class.java)
    }
    private val screenShape: GlRect by SetupInit(::GlRect)
    private val drawToScreenProgram: GlProgramShapeDraw by SetupInit(::GlProgramShapeDraw)

    /**
     * Initialises the current saver, depending on the source type and the export format.
     */
    private fun initSaver() {
        // Keeps a saver that is already part way through an export instead of replacing it.
        if (saveState.currentSaver != null) {
            return // already initialized
        }
        var currentSaver: AbstractRoxSaver

        if (loadState.sourceType == LoadState.SourceType.VIDEO) {
            try {
                // the video saver is looked up by name; without the video export module the lookup
                // fails and PNG output is used
                val klass = Class.forName("ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo").asSubclass(AbstractRoxSaver::class.java)
                // The class must have a constructor taking RoxSaveOperation; any exception here,
                // including a missing constructor, also falls back to PNG.
                currentSaver = klass.getConstructor(RoxSaveOperation::class.java).newInstance(this)
            } catch (e: Exception) {
                currentSaver = RoxSaverPNG(this)
            }

        } else {

            // For non-video sources only JPEG and PNG are accepted; any other format aborts the
            // export with an exception.
            currentSaver = when (editorSaveState.determineExportFormat()) {
                ExportFormat.IMAGE_JPEG -> RoxSaverJPEG(this)
                ExportFormat.IMAGE_PNG -> RoxSaverPNG(this)
                else -> throw RuntimeException("Can not save unknown format")
            }
        }

        saveState.currentSaver = currentSaver
    }

    override fun doOperation(requested: Requested): GlTexture? {

        if (contextLost) {
            contextLost = false
            saveState.currentSaver?.onGlContextCreated()
        }

        // show canvas for export
        if (editorSaveState.isInExportMode) {
            if (!isStarted) {
                isStarted = true
                // Headless rendering skips the GL render acquire, and the release after the export
                // is skipped under the same condition.
                if (!isHeadlessRendered) ThreadUtils.acquireGlRender()
                initSaver()
            }

            val currentSaver = saveState.currentSaver ?: throw RuntimeException("Export Saver lost")
            // All three conditions must hold. For example, with the editor in the background, one
            // low-priority acquisition and zero background tasks, lowPriority is false.
            currentSaver.lowPriority = !(showState.isForeground)
                    && instancedForceLowPriority.get() > 0
                    && backgroundTaskCount.get() > 0


            val workedTexture = currentSaver.doAChunkOfWork()
            if (workedTexture != null) {
                showTextureInPreview(workedTexture)
            }

            // On finish the product edit is saved, listeners are notified and the saver is
            // cleared, so the next export runs initSaver again from scratch.
            if (currentSaver.isFinished) {
                saveSettings.product?.saveEdit()
                editorSaveState.notifyExportDone()

                if (isStarted) {
                    isStarted = false
                    if (!isHeadlessRendered) ThreadUtils.saveReleaseGlRender()
                }

                saveState.currentSaver = null
            } else {
                // Schedules another doOperation call so the next chunk runs.
                flagAsDirty()
            }
            // No texture is passed on while exporting.
            return null
        } else {

            // Asks for the full stage region at non-preview quality, and the request is recycled
            // once the texture has been obtained.
            val request = Request.generateSourceRequest(requested).also {
                it.isPreviewMode = false
                it.region = MultiRect.obtain(
                        0, 0,
                        showState.stageWidth, showState.stageHeight
                )
            }

            val bindTexture = requestSourceAsTexture(request)
            request.recycle()
            return bindTexture
        }
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return this.estimatedMemoryConsumptionFactor
    }


    override fun glSetup(): Boolean {
        return true
    }

    override fun onRebound() {
        super.onRebound()
    }

    override fun onRelease() {
        super.onRelease()
        contextLost = true
    }

    fun showTextureInPreview(texture: GlTexture, destination: MultiRect? = null) {
        // Without a preview display nothing is drawn.
        if (showState.currentPreviewDisplay != null) {
            if (destination == null) {
                // The queue chains currRect and destRect so that the single recycle call below
                // frees both, only after the viewport has been set from them.
                val recycleQueue = RecyclerMark.obtain()
                val currRect = showState.obtainVisibleImageRegion()
                val viewport = screenShape

                recycleQueue.last.alsoRecyclable = currRect
                recycleQueue.last = currRect

                // The destination is sized from the visible region's width and height and the
                // stage width and height.
                val destRect = MultiRect.generateCenteredRect(currRect.width.toDouble(), currRect.height.toDouble(), showState.stageWidth.toDouble(), showState.stageHeight.toDouble())
                recycleQueue.last.alsoRecyclable = destRect
                recycleQueue.last = destRect


                destRect.flipVertical()


                // create a view rect that matches the viewport size with the current aspect ratio of the source
                viewport.setShapeInViewport(destRect)

                recycleQueue.recycle()
            } else {
                screenShape.setShapeInViewport(destination)
            }
            // The program must be enabled on the shape before the image uniform is set and the
            // shape is drawn, and disabled afterwards.
            screenShape.enable(drawToScreenProgram)
            drawToScreenProgram.setUniformImage(texture)
            screenShape.draw()
            screenShape.disable()
        }

    }

    companion object {
        /**
         * Shared across all instances and updated atomically from any thread; each acquire call
         * needs a matching release call, because both counters are plain counts.
         */
        private val instancedForceLowPriority: AtomicInteger = AtomicInteger(0)
        private val backgroundTaskCount: AtomicInteger = AtomicInteger(0)


        @JvmStatic
        fun acquireBackgroundEncoding() {
            backgroundTaskCount.incrementAndGet()
        }

        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.incrementAndGet()
        }

        @JvmStatic
        fun backgroundEncodingIsRunning(): Boolean {
            // Checks only the background task count, not the low-priority count.
            return backgroundTaskCount.get() > 0
        }

        @JvmStatic
        fun releaseBackgroundEncoding() {
            backgroundTaskCount.decrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.decrementAndGet()
        }

    }

}
