package androidx.room

import android.util.Log
import com.pririto.sdk.engine.MetadataManager

/**
 * Runs the action chosen by action; manager must be the MetadataManager that case casts to, or run
 * throws ClassCastException.
 */
class MetadataJsonSender(
    val manager: Any?,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            else -> {
                val payload = manager as MetadataManager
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
