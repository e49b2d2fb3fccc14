/*
 * Stores true under the given id in the cache's f, overwriting any earlier value, logs the id, and
 * then calls b().
 */
package caching

import com.instabug.commons.caching.h_2
import com.instabug.commons.logging.logVerbose

class ConsentRecordRunnable(
    val cache: h_2,
    val value: Int,
) : Runnable {
    override fun run() {
        cache.f[this.value] = true
        logVerbose("Considered consent of id -> ${this.value}")
        cache.b()
    }
}
