package androidx.room

import android.util.Log
import com.pririto.sdk.engine.MetadataManager

/**
 * Runs the action chosen by a; b must be the MetadataManager that case casts to, or run throws
 * ClassCastException.
 */
class n0_2(
    val b: Any?,
    val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            else -> {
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
