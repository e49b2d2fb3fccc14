/*
 * Stages a long under a key on the editor's a, then returns the same editor object.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.a_2

internal class PutLongTask(
    private val editor: a_2,
    private val key: String,
    private val value: Long
) : ReturnableRunnable {
    override fun run(): Any {
        editor.a.putLong(key, value)
        return editor
    }
}
