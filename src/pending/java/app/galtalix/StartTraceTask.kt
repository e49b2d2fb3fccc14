/*
 * Builds and stores a new custom trace while holding the owner.c monitor, the same lock the other
 * trace tasks in this package take. Starts therefore cannot interleave with ends, logs or
 * attribute changes.
 */
package app.galtalix

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.diagnostics.customtraces.b_2
import com.instabug.library.diagnostics.customtraces.model.IBGCustomTrace
import com.instabug.library.tracking.InstabugInternalTrackingDelegate

/**
 * Starts a custom trace under the owner's lock and returns it with its stored id,
 * or null when the checks fail, the name does not resolve or storing fails.
 */
internal class StartTraceTask(
    private val owner: b_2,
    private val stackTrace: Array<StackTraceElement>,
    private val name: String?,
    private val micros: Long
) : ReturnableRunnable<IBGCustomTrace?> {
    override fun run(): IBGCustomTrace? {
        synchronized(owner.c) {
            val traceUtils = com.instabug.library.diagnostics.customtraces.utils.b_2.a
            if (traceUtils.a(stackTrace)) {
                val scrubbedName = traceUtils.d(name)
                if (scrubbedName != null) {
                    // The flag is true when the delegate counts zero or fewer started activities:
                    // a count of 0 gives true, and 2 gives false.
                    val isTraceForeground =
                        InstabugInternalTrackingDelegate.getInstance().startedActivitiesNumber <= 0
                    // Start time is System.nanoTime() divided by 1000, so 5,000,000 ns becomes
                    // 5,000 µs. The id starts as 0L and is replaced after storing.
                    val trace = IBGCustomTrace(
                        0L,
                        scrubbedName,
                        System.nanoTime() / 1000,
                        0L,
                        0L,
                        isTraceForeground,
                        false,
                        null,
                        micros
                    )
                    val id = owner.a.startTrace(trace)
                    // An id of -1L counts as a failed store, so the built trace is dropped.
                    if (id != -1L) {
                        trace.id = id
                        return trace
                    }
                }
            }
            return null
        }
    }
}
