/*
 * RecyclerView that gets a StateHandler from its context and stays registered as its settings
 * event listener only while attached to a window. Subclasses hook in through onAttachedToUI and
 * onDetachedFromUI, which do nothing by default.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext

/**
 * [RecyclerView] bound to the [StateHandler] of its view context.
 */
open class ImgLyUiRecyclerView @JvmOverloads @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.recyclerview.widget.RecyclerView(context!!, attrs, defStyleAttr),
    StateHandlerContext {
	var uiDensity: Float = resources.displayMetrics.density

	/**
	 * In layout preview the view builds its own StateHandler; at runtime the lookup may throw
	 * StateHandlerNotFoundException, which the constructor declares.
	 */
	override val stateHandler: StateHandler =
		if (isInEditMode) StateHandler(context) else StateHandler.findInViewContext(context)

	open fun onAttachedToUI(stateHandler: StateHandler?) {}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		onAttachedToUI(stateHandler)
		stateHandler.registerSettingsEventListener(this)
	}

	open fun onDetachedFromUI(stateHandler: StateHandler?) {}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Detach mirrors attach in reverse: the listener is removed before the hook runs, while
		// attach runs the hook before registering.
		stateHandler.unregisterSettingsEventListener(this)
		onDetachedFromUI(stateHandler)
	}
}
