/*
 * Deferred task that reports a non-fatal error with its throwable, stack frame, message and level
 * unless the NON_FATAL_ERRORS feature is disabled. The constructor only stores the four values;
 * the feature check and reporting happen in run.
 */
package app.nonfatal;

import com.instabug.library.Feature;
import com.instabug.library.apichecker.VoidRunnable;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.diagnostics.nonfatals.c_2;
import com.instabug.library.diagnostics.nonfatals.g_2;
import com.instabug.library.util.InstabugSDKLogger;

public final class NonFatalReportTask implements VoidRunnable {
    public final String message;
    public final int level;
    public final Throwable throwable;
    public final StackTraceElement stackTraceElement;

    public NonFatalReportTask(StackTraceElement stackTraceElement, Throwable throwable, String message, int level) {
        this.stackTraceElement = stackTraceElement;
        this.throwable = throwable;
        this.message = message;
        this.level = level;
    }

    @Override
    public final void run() {
        // The feature state is read when run executes rather than when the task is built, so a
        // change in between takes effect; when disabled, a debug log line replaces the report.
        if (InstabugCore.getFeatureState("NON_FATAL_ERRORS") == Feature.State.DISABLED) {
            InstabugSDKLogger.d("IBG-Core", "NonFatals reporting is DISABLED");
            return;
        }
        StackTraceElement stackTraceElement = this.stackTraceElement;
        // A null stack frame skips g_2.a but is still passed on to c_2.b.
        if (stackTraceElement != null) {
            g_2.a(stackTraceElement.getFileName());
        }
        c_2.b(this.throwable, this.stackTraceElement, this.message, this.level);
    }
}
