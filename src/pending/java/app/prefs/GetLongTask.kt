/*
 * Wraps a single long lookup by key in a runnable, passing the caller's default to getLong.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.c_2

internal class GetLongTask(
    private val prefs: c_2,
    private val key: String,
    private val defaultValue: Long
) : ReturnableRunnable {
    override fun run(): Long {
        return prefs.a.getLong(key, defaultValue)
    }
}
