package androidx.room

import android.util.Log
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.instabug.library.OnUserUUIDReadyCallback
import com.instabug.library.util.threading.PoolProvider
import com.pririto.sdk.engine.MetadataManager
import tasks.MainThreadTask

/**
 * Runs one of several actions chosen by a. The type of b must match what that case casts to, or
 * run throws ClassCastException.
 */
class n0_2(
    val b: Any?,
    val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val payload = b as p0_2
                payload.b.onQuery(payload.c, payload.d)
            }
            1 -> {
                val payload = b as SsMediaSource
                payload.b()
            }
            2 -> {
                val payload = b as OnUserUUIDReadyCallback
                val uuid = com.instabug.library.user.f_2.k()
                // The uuid is read here but handed to the callback through a main thread task.
                PoolProvider.postMainThreadTask(MainThreadTask(4, payload, uuid))
            }
            3 -> {
                val payload = b as com.instabug.library.diagnostics.i_2
                val value = payload.a
                val target = com.instabug.library.diagnostics.di.a_2.a.c()
                target.a(value)
            }
            else -> {
                // Any a outside 0 to 3 lands here.
                val payload = b as MetadataManager
                val listener = payload.jsonListener
                // With no listener the JSON is not sent, and only a warning is logged.
                if (listener != null) {
                    listener.onJsonChanged(MetadataManager.getInstance().metadataJson)
                } else {
                    Log.w("MetadataManager", "Unable to send current version of metadata JSON as listener is currently null")
                }
            }
        }
    }
}
