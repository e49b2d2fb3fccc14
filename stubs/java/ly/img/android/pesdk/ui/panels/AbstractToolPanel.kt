// Stand-in for the editor SDK's tool panel base (served nowhere): a panel is built for a tool id, attached into a container view, and detached on accept or cancel.
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class AbstractToolPanel(val stateHandler: StateHandler) {
    private var panelView: View? = null

    val isAttached: Boolean get() = panelView != null

    /** Whether the tool offers a cancel that reverts its changes. */
    open val isCancelable: Boolean get() = true

    /** Whether the tool offers an accept button. */
    open val isAcceptable: Boolean get() = true

    abstract fun getLayoutResource(): Int

    /** The licence feature the tool needs, or null when it needs none. */
    open fun feature(): Feature? = null

    /** A tool whose feature the licence does not cover is not built. */
    fun allowedByLicense(): Boolean = feature()?.let { stateHandler.hasFeature(it) } ?: true

    open fun getHistorySettings(): Array<out Class<*>> = emptyArray<Class<*>>()

    /** The settings classes a history step of this tool holds, read when the tool is attached. */
    @JvmField
    protected var historySettings: Array<out Class<*>> = emptyArray<Class<*>>()

    /** The history level the tool saves its steps at. */
    open fun getHistoryLevel(): Int = 0

    fun getHistoryState(): HistoryState = stateHandler[HistoryState::class.java]

    /** The history stand-in keeps no undo steps, so undo and redo change nothing. */
    fun undoLocalState() {}

    fun redoLocalState() {}

    /** The screen y where the panel starts; the preview stage ends above it. */
    var stageOverlapping = 0
        private set

    fun updateStageOverlapping(top: Int) {
        stageOverlapping = top
    }

    fun attach(container: ViewGroup) {
        val view = LayoutInflater.from(container.context).inflate(getLayoutResource(), container, false)
        container.addView(view)
        panelView = view
        historySettings = getHistorySettings()
        onAttached(container.context, view)
        createShowAnimator(view).start()
    }

    open fun onAttached(context: Context, panelView: View) {
        stateHandler.registerSettingsEventListener(this)
    }

    /** Returns the time in ms the detach animation takes. */
    open fun onBeforeDetach(panelView: View, animate: Boolean): Int = 0

    fun canDetach(): Boolean = true

    fun detach(revert: Boolean) {
        val view = panelView ?: return
        onBeforeDetach(view, !revert)
        (view.parent as? ViewGroup)?.removeView(view)
        panelView = null
        stateHandler.unregisterSettingsEventListener(this)
        onDetached()
    }

    open fun onDetached() {}

    fun onDetach() {}

    fun onDetachPrevented(revert: Boolean) {}

    /** Saves the tool's settings as one history step. */
    fun onAccept() {
        stateHandler[HistoryState::class.java].save(0, *getHistorySettings())
    }

    /** Puts the tool's settings back to their state when the tool opened. */
    fun revertChanges() {
        @Suppress("UNCHECKED_CAST")
        for (settingsClass in getHistorySettings()) stateHandler.getSettingsModel(settingsClass as Class<out Settings<*>>).revertState()
    }

    fun refresh() {}

    fun onUnscaledDismiss() = detach(true)

    open fun createShowAnimator(panelView: View): Animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0)

    open fun createExitAnimator(panelView: View): Animator = ValueAnimator.ofFloat(1f, 0f).setDuration(0)
}
