/*
 * Runs a task that may be null, logging and swallowing anything it throws; out-of-memory errors
 * are also reported.
 */
package com.instabug.library.util.threading

internal class DefensiveRunnable(private val r: Runnable?) : Runnable {

    override fun run() {
        try {
            r?.run()
        } catch (throwable: Throwable) {
            throwable.defensiveLog()

            if (throwable is OutOfMemoryError) {
                throwable.reportOOM()
            }
        }
    }
}
