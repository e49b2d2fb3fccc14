/*
 * Stages a boolean under a key on the editor's a, then returns the same editor object.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.a_2

internal class PutBooleanTask(
    private val editor: a_2,
    private val key: String,
    private val value: Boolean
) : ReturnableRunnable {
    override fun run(): Any {
        editor.a.putBoolean(key, value)
        return editor
    }
}
