/*
 * Removes the watcher id from the cache's f, logs it and calls b(). An absent id still logs and
 * triggers b().
 */
package caching

import com.instabug.commons.caching.h_2
import com.instabug.commons.logging.logVerbose

class CrashWatcherRemoveRunnable(
    val cache: h_2,
    val watcherId: Int,
) : Runnable {
    override fun run() {
        cache.f.remove(this.watcherId)
        logVerbose("Watcher ${this.watcherId} removed from crashes dir")
        cache.b()
    }
}
