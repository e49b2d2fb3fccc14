// Stand-in for the editor SDK's history state (served nowhere): remembers each settings class's first saved state and counts saves; undo is not rebuilt.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings

open class HistoryState : ImglyState() {
    object Event {
        const val HISTORY_CREATED = "HistoryState.HISTORY_CREATED"
        const val UNDO = "HistoryState.UNDO"
        const val REDO = "HistoryState.REDO"
    }

    private val initialStates = HashMap<Class<*>, Settings.SaveState>()
    var saveCount = 0
        private set

    fun saveInitialState(settingsClass: Class<*>, state: Settings.SaveState) {
        synchronized(initialStates) { initialStates.putIfAbsent(settingsClass, state) }
        dispatchEvent(Event.HISTORY_CREATED)
    }

    fun save(historyLevel: Int, vararg settingsClasses: Class<*>) {
        saveCount++
    }

    /** A new source starts a new history: the states saved for the previous one are dropped. */
    fun onSourceInfoChanged() {
        synchronized(initialStates) { initialStates.clear() }
        saveCount = 0
    }

    fun hasUndoState(historyLevel: Int): Boolean = false
    fun hasRedoState(historyLevel: Int): Boolean = false
}

/** Smart stickers (weather, time) read live data from providers; none is bundled here. */
open class SmartStickerConfig : ImglyState() {
    fun startProvider() {}
    fun stopProvider() {}
}
