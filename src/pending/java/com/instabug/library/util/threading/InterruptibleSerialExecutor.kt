/*
 * Wraps each command in CacheTaskRunnable before queuing it. If workerThread is in a timed wait at
 * that moment, pending tasks are cleared and the thread is interrupted first, so the new work
 * replaces the queued work.
 */
package com.instabug.library.util.threading

import caching.CacheTaskRunnable

/**
 * @param identifier the name used to identify this executor.
 */
internal class InterruptibleSerialExecutor(identifier: String) : IdentifiedExecutor(identifier) {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private var workerThread: Thread? = null
    @Synchronized
    override fun execute(command: Runnable?) {
        workerThread?.let {
            if (it.state == Thread.State.TIMED_WAITING) {
                queue.clear()
                workerThread?.interrupt()
            }
        }
        super.execute(CacheTaskRunnable(1, this, command))
    }
}
