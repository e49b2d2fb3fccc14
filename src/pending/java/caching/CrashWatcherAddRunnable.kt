/*
 * Puts the watcher id into the cache's f with the value false and logs it. An id that is already
 * present keeps its current value and is not logged again.
 */
package caching

import com.instabug.commons.caching.h_2
import com.instabug.commons.logging.logVerbose

class CrashWatcherAddRunnable(
    val cache: h_2,
    val watcherId: Int,
) : Runnable {
    override fun run() {
        val watchers = cache.f
        if (!watchers.containsKey(this.watcherId)) {
            cache.f[this.watcherId] = false
            logVerbose("Watcher ${this.watcherId} added to crashes dir")
        }
    }
}
