/*
 * Packs three deferred actions into one Runnable: kind picks the action, and target and payload
 * are cast to the types it needs. Kind 0 acquires a DRM session for a preacquired reference. Kind
 * 1 applies a features response string to a configuration object and then, by a flag check, either
 * continues or interrupts and clears a stored field.
 */
package app.dispatch

import android.content.Context
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.util.Assertions
import com.instabug.chat.ChatPlugin

/**
 * Runs one of several posted tasks, chosen by [kind].
 */
class DispatchRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    private fun `handleEvent_0`() {
        val reference = target as DefaultDrmSessionManager.PreacquiredSessionReference
        val format = this.payload as Format
        val manager = reference.`this$0`
        // Acquires only while the manager's prepare count is nonzero and the reference hasn't been
        // released; otherwise nothing happens.
        if (manager.prepareCallsCount != 0 && !reference.isReleased) {
            reference.session = manager.acquireSession(Assertions.checkNotNull(manager.playbackLooper), reference.eventDispatcher, format, false)
            manager.preacquiredSessionReferences.add(reference)
        }
    }

    private fun `onFeaturesResponse_1`() {
        val anr = target as com.instabug.anr.d
        val featuresResponse = this.payload as String
        val configurations = (anr.b.value as com.instabug.commons.configurations.d)
        configurations.a(featuresResponse)
        if ((anr.c.value as com.instabug.anr.configuration.c_2).a()) {
            anr.d()
        } else {
            val anrThread = anr.a
            anrThread?.interrupt()
            // Cleared after interrupting so no stale reference remains; the interrupt is skipped
            // when the field is already null.
            anr.a = null
        }
    }

    override fun run() {
        // Any kind other than 0 or 1, negatives included, takes the ChatPlugin path with target
        // and payload cast.
        when (kind) {
            0 -> handleEvent_0()
            1 -> onFeaturesResponse_1()
            else -> ChatPlugin.c(target as ChatPlugin, this.payload as Context)
        }
    }
}
