/*
 * Supplies the editor's source picture as a GL texture for each requested region. When an upstream
 * texture is available it is passed through unchanged (composition mode); otherwise the region is
 * read from a tiled source texture. glSetup creates that tile texture and a small preview
 * framebuffer once, and uploads the source whenever the load state reports its info ready.
 * uploadImageToTexture chooses what to upload by source type and resets newSource, so the next
 * successful load notifies the load state. In preview mode a square crop is also written into the
 * shared preview texture.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import androidx.annotation.WorkerThread

import kotlin.math.min
import kotlin.math.roundToInt

import ly.img.android.R
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlSourceTileTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.Requested

open class RoxLoadOperation : RoxGlOperation() {

    private lateinit var sourceTileTexture: GlSourceTileTexture

    private var pendingReload = false
    /**
     * Set only by uploadImageToTexture and when leaving composition mode; a broken source leaves
     * it unchanged.
     */
    private var sourceIsImage = false
    var compositionMode = false

    private val loadState = lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val saveState = lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val loadSettings = lazy { stateHandler.getStateModel(LoadSettings::class.java) }

    private val memoryConsumptionFactor = 1f

    /**
     * Preview texture bound to the current GL context.
     * In preview mode it receives a square crop of the requested region.
     */
    companion object {
        var previewTexture: GlFrameBufferTexture? by GlObject.GlContextBound<GlFrameBufferTexture?> { null }
    }

    val previewShape: GlRect by SetupInit { GlRect() }

    override fun getEstimatedMemoryConsumptionFactor() = memoryConsumptionFactor

    var newSource = true
    override fun doOperation(requested: Requested): GlTexture? {

        // A non-null texture here means an upstream texture covers the request, so the tile source
        // is skipped entirely.
        val sourceTexture = sourceTextureAsRequestedOrNull(requested)
        if (sourceTexture != null) {
            compositionMode = true
            if (requested.isPreviewMode()) {
                previewTexture?.apply {
                    // Square crop sized by the shorter side, e.g. a 400x300 request becomes
                    // 300x300 before copying into the preview texture.
                    MultiRect.obtain(0, 0, requested.width, requested.height).also {
                        val l = min(it.width, it.height)
                        it.setSize(l, l, null)
                        copyChunkOf(sourceTexture, it, requested.width, requested.height)
                    }.recycle()
                }
            }
            return sourceTexture
        }

        // Final (non-preview) output is marked incomplete unless the current source is a still
        // image.
        if (!(requested.isPreviewMode() || sourceIsImage)) {
            flagAsIncomplete()
        }
        // On the first call after composition mode ends, sourceIsImage is recomputed from the tile
        // texture and the load state's source type.
        if (compositionMode) {
            compositionMode = false
            sourceIsImage = sourceTileTexture.let { it.hasSource() && loadState.value.sourceType == LoadState.SourceType.IMAGE }
        }

        if (!requested.isPreviewMode()) {
            // Final renders upload on demand if nothing has been uploaded yet; preview only clears
            // the reload flag.
            if (!sourceTileTexture.hasSource()) {
                uploadImageToTexture()
            }
        } else {
            if (pendingReload) {
                pendingReload = false
            }
        }

        val producedTexture: GlTexture = GlFrameBufferTexture.tempFrameBufferTexture(requested.width, requested.height).also {
            it.setBehave(GLES20.GL_LINEAR)
            // The last argument is true only outside preview. A failed load marks the result
            // incomplete; the first success after a new source notifies the load state once, since
            // newSource is then cleared.
            if (!sourceTileTexture.loadBufferedTexture(requested.region, it, !requested.isPreviewMode())) {
                flagAsIncomplete()
            } else if (newSource) {
                newSource = false
                loadState.value.notifySourcePreloaded()
            }
        }
        if (requested.isPreviewMode()) {
            previewTexture?.also {
                // Same square reduction as above, applied to the requested region, e.g. 800x600
                // becomes 600x600.
                val roundPreviewRegion = MultiRect.obtain(requested.region)
                val l = min(roundPreviewRegion.width, roundPreviewRegion.height)
                roundPreviewRegion.setSize(l, l, null)
                sourceTileTexture.loadBufferedTexture(roundPreviewRegion, it, false)
                roundPreviewRegion.recycle()
            }
        }
        // canCache becomes true only after an image upload, so other sources are re-rendered on
        // every pass.
        if (!canCache) {
            flagAsDirty()
        }
        return producedTexture
    }

    override fun glSetup(): Boolean {
        var needsUpload = false
        if (!::sourceTileTexture.isInitialized) {
            sourceTileTexture = GlSourceTileTexture().also {
                // Tile updates trigger a re-render, except during export.
                it.setOnUpdate {
                    if (!saveState.value.isInExportMode) {
                        flagAsDirty()
                    }
                }
            }
            // Side length is 72 scaled by density, e.g. density 2.5 gives 180x180.
            previewTexture = GlFrameBufferTexture((uiDensity * 72).roundToInt(), (uiDensity * 72).roundToInt()).also {
                it.setBehave(GLES20.GL_LINEAR)
            }
        }
        // Returns true only when an upload was started.
        if (loadState.value.isSourceInfoReady) {
            // We have to upload the source textures, because we are new to a context.
            needsUpload = true
            uploadImageToTexture()
        }
        return needsUpload
    }

    override fun onRelease() {
        super.onRelease()
        // Records that GL resources were released.
        pendingReload = true
    }

    @Suppress("UNUSED")
    @WorkerThread
    @OnEvent(doInitCall = false,
            ignoreReverts = true,
            value = ["EditorShowState.IMAGE_RECT"])
    open fun uploadImageToTexture() {
        if (!::sourceTileTexture.isInitialized) {
            return
        }

        // With no source set, nothing changes, not even newSource.
        loadSettings.value.source?.also {
            @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
            when (loadState.value.sourceType) {
                LoadState.SourceType.BROKEN -> {
                    // Broken sources show the placeholder drawable and leave sourceIsImage
                    // untouched.
                    sourceTileTexture.setSource(ImageSource.create(R.drawable.imgly_broken_or_missing_file), false)
                }
                LoadState.SourceType.VIDEO -> {
                    // Video sets no tile source here.
                    sourceIsImage = false
                }
                else -> {
                    sourceIsImage = true
                    // The export-mode flag is passed through to the tile texture.
                    sourceTileTexture.setSource(
                            ImageSource.create(it),
                            saveState.value.isInExportMode)
                    canCache = true
                }
            }
            newSource = true
        }
    }
}
