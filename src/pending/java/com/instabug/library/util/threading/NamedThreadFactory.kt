/*
 * Abstract thread factory whose threads hold a reference back to it; rename names a thread from
 * threadName and a counter that rises by one on each call.
 */
package com.instabug.library.util.threading

import java.util.concurrent.ThreadFactory

internal abstract class NamedThreadFactory(
    val identifier: String?,
) : ThreadFactory {

    private var threadCounter = 0

    fun increment(): Int {
        return threadCounter++
    }

    override fun newThread(runnable: Runnable): Thread {
        return NamedThread(runnable, this)
    }

    fun Thread.rename(name: String?): Thread {
        this.name = threadName(name, threadCounter)
        // The name takes the value from before the increment, so the first call uses 0 and the
        // next uses 1.
        increment()
        return this
    }

    fun createThread(
        runnable: Runnable,
        onInterrupt: (Thread) -> Unit = DefaultInterruptHandler
    ): Thread {
        return InterruptibleThread(runnable, this, onInterrupt)
    }
}
