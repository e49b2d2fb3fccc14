/*
 * Runs one of two tasks, chosen by arity. Arity 0 stores a session id on the cache and makes sure
 * that session's directory and a timestamped starter file exist. Any other arity runs a wrapped
 * task on the current thread and records that thread on the executor while it runs. The receiver
 * and payload are cast per branch, so they must match the arity or run throws ClassCastException.
 */
package caching

import com.instabug.commons.caching.h_2
import com.instabug.library.util.threading.o_2
import java.io.File

class CacheTaskRunnable(
    val arity: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (this.arity) {
            0 -> {
                val sessionId = this.receiver as String?
                val cache = this.payload as h_2
                // The id is stored and b() is called even when the id is null; the directory work
                // below runs only for a non-null id and a non-null parent.
                cache.e = sessionId
                cache.b()
                if (sessionId != null) {
                    val parent = cache.d_3.value as File?
                    if (parent != null) {
                        val dir = h_2.g.a(parent, sessionId)
                        if (dir != null) {
                            val existing: File? =
                                if (dir.exists()) {
                                    dir
                                } else {
                                    null
                                }
                            // A missing directory is created along with any missing parents, and
                            // the same path is used afterwards either way.
                            val existingDir =
                                existing
                                    ?: run {
                                        dir.mkdirs()
                                        dir
                                    }
                            // Marks the session directory with a starter file stamped with the current time.
                            val starter = h_2.g.a(existingDir, System.currentTimeMillis())
                            if (starter != null) {
                                // createNewFile leaves an existing file untouched and returns
                                // false, so a repeat with the same timestamp changes nothing.
                                starter.createNewFile()
                            }
                        }
                    }
                }
            }

            else -> {
                val serialExecutor = this.receiver as o_2
                val task = this.payload as Runnable?
                serialExecutor.c = Thread.currentThread()
                task?.run()
                serialExecutor.c = null
            }
        }
    }
}
