/*
 * Wraps a single int lookup by key in a runnable, passing the caller's default to getInt.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.c_2

internal class GetIntTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: Int
) : ReturnableRunnable {
    override fun run(): Int {
        return prefs.a.getInt(key, defaultValue)
    }
}
