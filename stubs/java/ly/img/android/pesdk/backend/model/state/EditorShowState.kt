// Stand-in for the editor SDK's show state (served nowhere): stage geometry of the preview, the loaded source's image rect and the transform's crop in it, readiness and layer touch events; nothing is rendered.
package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.views.GlGround

/**
 * Keeps the preview's stage rect, scale, canvas-mode flags and lifecycle flags, and each setter
 * stores its value and then dispatches the matching Event name, so listeners read the new state.
 * The image rect is read from TransformSettings on every access. setTransformation and
 * fitImageToStage only set the scale and ignore center, offset, crop and animation, and
 * getVisibleImageRegion gives the plain image rect whatever transformation it is passed.
 */
open class EditorShowState : ImglyState() {
    object Event {
        const val IS_READY = "EditorShowState.IS_READY"
        const val IMAGE_RECT = "EditorShowState.IMAGE_RECT"
        const val TRANSFORMATION = "EditorShowState.TRANSFORMATION"
        const val STAGE_OVERLAP = "EditorShowState.STAGE_OVERLAP"
        const val PREVIEW_DIRTY = "EditorShowState.PREVIEW_DIRTY"
        const val PREVIEW_IS_READY = "EditorShowState.PREVIEW_IS_READY"
        const val UI_OVERLAY_INVALID = "EditorShowState.UI_OVERLAY_INVALID"
        const val PAUSE = "EditorShowState.PAUSE"
        const val RESUME = "EditorShowState.RESUME"
        const val SHUTDOWN = "EditorShowState.SHUTDOWN"
        const val CANVAS_MODE = "EditorShowState.CANVAS_MODE"
        const val LAYER_TOUCH_START = "EditorShowState.LAYER_TOUCH_START"
        const val LAYER_TOUCH_END = "EditorShowState.LAYER_TOUCH_END"
        const val LAYER_DOUBLE_TAPPED = "EditorShowState.LAYER_DOUBLE_TAPPED"
        const val CANCELED_LAYER_EVENT = "EditorShowState.CANCELED_LAYER_EVENT"
        const val LAYER_TO_FRONT = "EditorShowState.LAYER_TO_FRONT"
        const val TRANSPARENCY_CHANGED = "EditorShowState.TRANSPARENCY_CHANGED"
        const val FINISH = "EditorShowState.FINISH"
    }

    var isReady = false
        private set
    var isForeground = true
        private set
    var isFinished = false
        private set
    val isFinishingNow: Boolean get() = isFinished
    private var previewReady = false
    private var canvasMode = DEFAULT_CANVAS_MODE
    var currentPreviewDisplay: GlGround? = null

    val imageRect: Rect get() = getStateModel(TransformSettings::class.java).getImageRect()
    val imageRectF: RectF get() = RectF(imageRect)
    val realStageRect = Rect()
    val stageWidth: Int get() = realStageRect.width()
    val stageHeight: Int get() = realStageRect.height()
    private var scale = 1f
    var layerDownScaleFactor = 1f

    var roxOperationClasses: Array<Class<out RoxOperation>> = emptyArray()

    fun callReady() {
        isReady = true
        dispatchEvent(Event.IS_READY)
    }

    fun finishNow() {
        isFinished = true
        dispatchEvent(Event.FINISH)
    }

    fun setCanvasMode(mode: Int) {
        canvasMode = mode
        dispatchEvent(Event.CANVAS_MODE)
    }

    fun hasCanvasMode(flag: Int): Boolean = canvasMode and flag == flag

    fun bringLayerToFront(layer: AbsLayerSettings) {
        dispatchEvent(Event.LAYER_TO_FRONT)
    }

    fun setPreviewSize(x: Int, y: Int, width: Int, height: Int) {
        realStageRect.set(x, y, x + width, y + height)
        dispatchEvent(Event.IMAGE_RECT)
    }

    fun getCropRegion(region: MultiRect): MultiRect = getStateModel(TransformSettings::class.java).getCropRect(region)

    fun obtainVisibleImageRegion(): MultiRect = MultiRect.obtain().also { it.set(imageRect) }

    fun getVisibleImageRegion(transformation: Transformation?, region: MultiRect): MultiRect = region.also { it.set(imageRect) }

    fun getVisibleStage(region: MultiRect): MultiRect = region.also { it.set(realStageRect) }

    fun setTransformation(scale: Float, center: FloatArray?, offset: FloatArray?) {
        this.scale = scale
        dispatchEvent(Event.TRANSFORMATION)
    }

    fun obtainWorldTransformation(): Transformation = Transformation.permanent()

    fun getScale(): Float = scale

    fun fitImageToStage(animate: Boolean) {
        scale = 1f
        dispatchEvent(Event.TRANSFORMATION)
    }

    fun fitImageToStage(crop: MultiRect, scaleFactor: Float, fromCurrentCrop: Boolean) = fitImageToStage(fromCurrentCrop)

    fun notifyOnPause() {
        isForeground = false
        dispatchEvent(Event.PAUSE)
    }

    fun notifyOnResume() {
        isForeground = true
        dispatchEvent(Event.RESUME)
    }

    fun notifyOnShutdown() = dispatchEvent(Event.SHUTDOWN)
    fun notifyLayerTouchStart() = dispatchEvent(Event.LAYER_TOUCH_START)
    fun notifyLayerTouchEnd() = dispatchEvent(Event.LAYER_TOUCH_END)
    fun notifyLayerDoubleTapped() = dispatchEvent(Event.LAYER_DOUBLE_TAPPED)
    fun notifyCanceledLayerEvent() = dispatchEvent(Event.CANCELED_LAYER_EVENT)
    fun callPreviewDirty() = dispatchEvent(Event.PREVIEW_DIRTY)
    fun triggerUiOverlayRedraw() = dispatchEvent(Event.UI_OVERLAY_INVALID)
    private var transparency = false

    fun transparencyChanged(hasTransparency: Boolean) {
        transparency = hasTransparency
        dispatchEvent(Event.TRANSPARENCY_CHANGED)
    }

    /** Whether the export must keep an alpha channel. */
    fun outputWithTransparency(): Boolean = transparency

    fun isPreviewReady(): Boolean = previewReady

    fun glPreviewRendered() {
        if (!previewReady) {
            previewReady = true
            dispatchEvent(Event.PREVIEW_IS_READY)
        }
    }

    companion object {
        const val DEFAULT_CANVAS_MODE = 15
    }
}
