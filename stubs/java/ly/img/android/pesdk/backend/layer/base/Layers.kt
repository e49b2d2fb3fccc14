// Stand-ins for the editor SDK's layer bases (served nowhere): layers hold their state and geometry; no GL drawing happens.
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import android.graphics.Rect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.TransformedMotionEvent

abstract class GlLayerBase(val stateHandler: StateHandler) : LayerI {
    @JvmField
    protected val uiDensity: Float = stateHandler.context?.resources?.displayMetrics?.density ?: 1f
    @JvmField
    protected var isEnabled = false
    @JvmField
    protected val imageRect = Rect()
    @JvmField
    protected val stage = Rect()
    @JvmField
    protected var imageToScreenUITransformation: Transformation? = null
    /** The image to screen transformation of the preview. */
    @JvmField
    protected val transformation: Transformation = Transformation.permanent()

    val showState: EditorShowState get() = stateHandler[EditorShowState::class.java]

    override fun setImageRect(imageRect: Rect) {
        this.imageRect.set(imageRect)
    }

    override fun onAttached(): Boolean = true
    override fun onDetached(): Boolean = true
    override fun onSizeChanged(width: Int, height: Int) {
        stage.set(0, 0, width, height)
    }
    override fun onActivated() {
        isEnabled = true
    }
    override fun onDeactivated() {
        isEnabled = false
    }
    override fun onMotionEvent(motionEvent: TransformedMotionEvent) {}
    override fun doRespondOnClick(motionEvent: TransformedMotionEvent): Boolean = false
    override fun isRelativeToCrop(): Boolean = true
    override fun isSelectable(): Boolean = false

    open fun onAttachedToUI(stateHandler: StateHandler) {
        stateHandler.registerSettingsEventListener(this)
    }

    open fun onDetachedFromUI(stateHandler: StateHandler) {
        stateHandler.unregisterSettingsEventListener(this)
    }

    open fun onTransformationUpdated(showState: EditorShowState) {}

    /**
     * This stub requests no redraw, so renderUi, which only calls this, does nothing either.
     */
    fun postInvalidateUi() {}
    fun render() {}
    fun renderUi() = postInvalidateUi()
}

/** A layer drawn into the image by GL. */
abstract class GlLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
    open fun shouldDrawLayer(): Boolean = true
    abstract fun onDrawLayer(requested: Requested)
    open fun glSetup(): Boolean = true
}

/** A layer drawn over the preview as Android canvas UI. */
abstract class UILayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
    abstract fun onDrawUI(canvas: Canvas)
}
