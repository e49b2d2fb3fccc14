package com.instabug.library.util.threading

/**
 * Default onInterrupt for createThread. It can be passed directly as a (Thread) -> Unit.
 */
object DefaultInterruptHandler : (Thread) -> Unit {

    override fun invoke(thread: Thread) {
        handleInterrupt(thread)
    }

    fun handleInterrupt(thread:Thread) {
        // Interruptions are ignored by default.
    }
}
