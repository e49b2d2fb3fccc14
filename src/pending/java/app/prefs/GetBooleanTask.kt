/*
 * Wraps a single boolean lookup by key in a runnable, passing the caller's default to getBoolean.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.c_2

internal class GetBooleanTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: Boolean
) : ReturnableRunnable {
    override fun run(): Boolean {
        return prefs.a.getBoolean(key, defaultValue)
    }
}
