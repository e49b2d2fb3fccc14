package com.google.android.exoplayer2

import androidx.room.RunnableTask
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.util.ListenerSet
import com.instabug.library.OnUserUUIDReadyCallback
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.apichecker.VoidRunnable
import com.instabug.library.internal.sharedpreferences.SharedPreferencesEditor
import com.instabug.library.util.threading.PoolProvider

/**
 * Either forwards cues to a player listener or posts a user UUID callback to the IO pool,
 * depending on how it is used.
 */
class CueEventRunnable(@JvmField val value: Any?) : ListenerSet.Event<Player.Listener>, VoidRunnable {

    /**
     * Used as a VoidRunnable, value must be an OnUserUUIDReadyCallback. The callback is wrapped
     * and posted to the IO pool, not run on this thread.
     */
    override fun run() {
        val callback = value as OnUserUUIDReadyCallback
        PoolProvider.postIOTask(RunnableTask(callback, 2))
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(listener: Player.Listener) {
        // Used as a listener event, value must be a List<Cue>. The cast is unchecked, so element
        // types are not verified here.
        listener.onCues(value as List<Cue>)
    }
}

/**
 * Clears the pending changes of a [SharedPreferencesEditor] and returns the editor.
 */
class ClearChangesRunnable(@JvmField val value: Any?) : ReturnableRunnable<SharedPreferencesEditor> {

    override fun run(): SharedPreferencesEditor {
        val editor = value as SharedPreferencesEditor
        // Pending changes are cleared in place, and the same editor instance is returned.
        editor.changes.clear()
        return editor
    }
}
