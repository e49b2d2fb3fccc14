/*
 * Writes a string under a key, encrypting it first when the state from q_2 is ENABLED, then
 * returns the editor.
 */
package app.prefs

import com.instabug.library.Feature
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.encryption.EncryptionManager
import com.instabug.library.internal.sharedpreferences.a_2
import com.instabug.library.q_2

/**
 * The parameter order differs from the other put tasks: value comes before editor and key.
 */
internal class PutEncryptedStringTask(
    private val value: String,
    private val editor: a_2,
    private val key: String
) : ReturnableRunnable {
    override fun run(): Any {
        if (q_2.c().b() == Feature.State.ENABLED) {
            val encrypted = EncryptionManager.encrypt(value)
            if (encrypted != null) {
                editor.a.putString(key, encrypted)
            } else {
                // Encryption failed: the plaintext value is stored instead
                editor.a.putString(key, value)
            }
        } else {
            // When disabled, the value is written unencrypted, exactly as in the
            // encryption-failure branch.
            editor.a.putString(key, value)
        }
        return editor
    }
}
