/*
 * Reads a string set by key and, when the state from q_2 is ENABLED, returns a new set with each
 * element decrypted.
 */
package app.prefs

import com.instabug.library.Feature
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.encryption.EncryptionManager
import com.instabug.library.internal.sharedpreferences.c_2
import com.instabug.library.q_2

internal class GetStringSetTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: Set<String>?
) : ReturnableRunnable {
    override fun run(): Set<String>? {
        var result = prefs.a
                .getStringSet(key, defaultValue)

        // When enabled, a null stored set with a null default yields an empty set instead of null.
        if (q_2.c().b() == Feature.State.ENABLED) {
            val decryptedValues: MutableSet<String> = mutableSetOf()
            if (result != null) {
                for (encrypted in result) {
                    // Values that fail to decrypt are kept as stored
                    val decrypted = EncryptionManager.decrypt(encrypted)
                    // Because the result is a set, two stored elements that decrypt to the same
                    // text collapse into one entry.
                    decryptedValues.add(decrypted ?: encrypted)
                }
            }
            result = decryptedValues
        }
        return result
    }
}
