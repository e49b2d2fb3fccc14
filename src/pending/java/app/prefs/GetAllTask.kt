/*
 * Wraps a read of every stored entry from the wrapped store's a in a runnable that returns the
 * map.
 */
package app.prefs

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.internal.sharedpreferences.c_2

internal class GetAllTask(private val prefs: c_2) : ReturnableRunnable {
    override fun run(): Map<String, *> {
        return prefs.a.all
    }
}
