/*
 * Reads a string by key and, when the state from q_2 is ENABLED, returns its decrypted form
 * instead.
 */
package app.prefs

import com.instabug.library.Feature
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.encryption.EncryptionManager
import com.instabug.library.internal.sharedpreferences.c_2
import com.instabug.library.q_2

internal class GetStringTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: String?
) : ReturnableRunnable {
    override fun run(): String? {
        var result = prefs.a
                .getString(key, defaultValue)
        if (q_2.c().b() == Feature.State.ENABLED) {
            val decrypted = EncryptionManager.decrypt(result)
            // A null from decrypt leaves the result unchanged, so the raw stored value, or the
            // default, is returned.
            if (decrypted != null) {
                result = decrypted
            }
        }
        return result
    }
}
