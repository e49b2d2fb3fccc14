/*
 * Dispatches one named event to registered EventCallWrapper objects along three paths:
 * synchronously on the caller's thread, through a sequenced worker runnable, and through a
 * main-thread runnable. callAll runs the sync wrappers at once, then schedules the worker and main
 * passes. Atomic flags make repeated calls before a pass runs collapse into one pass for each
 * direction, normal or revert. Each pass clears its flag before it walks its wrappers.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.annotation.SuppressLint
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.WeakSet

/**
 * Saves all callbacks for one event. And can run this callback within the desired thread
 * witch was declared via annotation:
 * `@EventCall`, `@MainThread`,`Sequenced`, `@WorkerThread`
 *
 */
internal class EventCaller(val event: String) {
    val syncWrappers = WeakSet<EventCallWrapper>()
    val mainWrappers = WeakSet<EventCallWrapper>()
    val workerWrappers = WeakSet<EventCallWrapper>()

    /**
     * This will only be true if an runnable was scheduled to main thread.
     */
    val mainScheduled = AtomicBoolean(false)
    /**
     * Revert and normal dispatch keep separate flags, so a pending normal pass never swallows a
     * revert call, and the reverse.
     */
    val mainRevertScheduled = AtomicBoolean(false)

    /**
     * This will only be true if an runnable was scheduled to worker thread.
     */
    val workerScheduled = AtomicBoolean(false)
    val workerRevertScheduled = AtomicBoolean(false)

    fun addMainCall(obj: EventCallWrapper) {
        mainWrappers.addOnceStrict(obj)
    }

    fun addSyncCall(obj: EventCallWrapper) {
        syncWrappers.addOnceStrict(obj)
    }

    fun addWorkCall(obj: EventCallWrapper) {
        workerWrappers.addOnceStrict(obj)
    }

    @SuppressLint("WrongThread")
    @AnyThread
    fun callAll(isRevert: Boolean) {
        // Sync wrappers run before any pass is scheduled, still on the calling thread.
        syncWrappers.readSafe {
            it.callSync(event, isRevert)
        }

        if (isRevert) {
            // Only the caller that flips the flag from false to true schedules a pass. For
            // example, three reverts before the worker runs give one worker pass.
            if (workerRevertScheduled.compareAndSet(false, true)) {
                // On the UI thread the runnable is invoked as a function; on any other thread its
                // run is called inline, on that thread.
                if (ThreadUtils.thisIsUiThread()) {
                    workerEventRevertThread()
                } else {
                    workerEventRevertThread.run()
                }
            }
        } else {
            if (workerScheduled.compareAndSet(false, true)) {
                if (ThreadUtils.thisIsUiThread()) {
                    workerEventThread()
                } else {
                    workerEventThread.run()
                }
            }
        }

        if (isRevert) {
            if (mainRevertScheduled.compareAndSet(false, true)) {
                ThreadUtils.runOnMainThread(mainThreadRunnableRevert)
            }
        } else {
            if (mainScheduled.compareAndSet(false, true)) {
                ThreadUtils.runOnMainThread(mainThreadRunnable)
            }
        }
    }

    val mainThreadRunnable = object : ThreadUtils.MainThreadRunnable() {
        @MainThread
        override fun run() {
            callFromMainThread(false)
        }
    }

    val mainThreadRunnableRevert = object : ThreadUtils.MainThreadRunnable() {
        @MainThread
        override fun run() {
            callFromMainThread(true)
        }
    }

    @MainThread
    fun callFromMainThread(isRevert: Boolean) {
        if (isRevert) {
            // The flag is cleared before the wrappers are walked, so a callAll that arrives during
            // this loop schedules a fresh pass instead of being lost.
            mainRevertScheduled.set(false)
        } else {
            mainScheduled.set(false)
        }

        mainWrappers.readSafe {
            it.callMain(event, isRevert)
        }
    }

    val workerEventThread = object : ThreadUtils.SequencedThreadRunnable("callWorkerEventsFromMainThread") {
        @WorkerThread
        override fun run() {
            callFromWorkerThread(false)
        }
    }

    val workerEventRevertThread = object : ThreadUtils.SequencedThreadRunnable("callWorkerEventsFromMainThread") {
        @WorkerThread
        override fun run() {
            callFromWorkerThread(true)
        }
    }

    @WorkerThread
    fun callFromWorkerThread(isRevert: Boolean) {
        // Cleared first for the same reason as the main-thread pass: events raised during the loop
        // trigger another worker pass.
        if (isRevert) {
            workerRevertScheduled.set(false)
        } else {
            workerScheduled.set(false)
        }

        workerWrappers.readSafe {
            it.callWork(event, isRevert)
        }
    }
}
