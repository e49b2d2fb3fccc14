package app.galtalix

import com.instabug.library.diagnostics.customtraces.b_2
import com.instabug.library.tracking.InstabugInternalTrackingDelegate

/**
 * Logs a finished custom trace under the owner's lock, when the stack trace and
 * duration checks pass and the trace name resolves.
 */
internal class CustomTraceLogTask(
    private val owner: b_2,
    private val stackTrace: Array<StackTraceElement>,
    private val startTime: Long,
    private val endTime: Long,
    private val name: String?
) : Runnable {
    override fun run() {
        // Takes owner.c, the same lock the other trace tasks take.
        synchronized(owner.c) {
            val traceUtils = com.instabug.library.diagnostics.customtraces.utils.b_2.a
            if (traceUtils.a(stackTrace) &&
                traceUtils.a(startTime, endTime)
            ) {
                // Nothing is logged when d returns null.
                val resolvedName = traceUtils.d(name)
                if (resolvedName != null) {
                    // Duration is end minus start: 1500 and 4000 give 2500. The last argument is
                    // true only when startedActivitiesNumber is zero or less.
                    owner.a.logTrace(
                        resolvedName,
                        startTime,
                        endTime - startTime,
                        InstabugInternalTrackingDelegate.getInstance().startedActivitiesNumber <= 0
                    )
                }
            }
        }
    }
}
