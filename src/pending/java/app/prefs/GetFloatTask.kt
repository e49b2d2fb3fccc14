/*
 * Wraps a single float lookup by key in a runnable, passing the caller's default to getFloat.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.c_2

internal class GetFloatTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: Float
) : ReturnableRunnable {
    override fun run(): Float {
        return prefs.a.getFloat(key, defaultValue)
    }
}
