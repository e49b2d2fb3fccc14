/*
 * Appends one user step to the tracker's list on run, unless the foreground is busy, in which case
 * the event is dropped. The step gets the current UTC time in milliseconds, the type, the view,
 * and a message that g_2.a builds from both.
 */
package app.tracking;

import com.instabug.library.core.InstabugCore;
import com.instabug.library.diagnostics.IBGDiagnostics;
import com.instabug.library.model.q_2;
import com.instabug.library.tracking.a0_2;
import com.instabug.library.usersteps.g_2;
import com.instabug.library.util.InstabugDateFormatter;

public final class AddUserStepRunnable implements Runnable {

    public final a0_2 tracker;

    public final String stepType;

    public final String stepView;

    public AddUserStepRunnable(a0_2 tracker, String str, String str2) {
        this.tracker = tracker;
        this.stepType = str;
        this.stepView = str2;
    }

    @Override
    public final void run() {
        if (!InstabugCore.isForegroundBusy()) {
            a0_2 tracker = this.tracker;
            String str = this.stepType;
            String str2 = this.stepView;
            // Throws NullPointerException right here if tracker is null, before any step is built.
            tracker.getClass();
            q_2 step = new q_2();
            step.a(InstabugDateFormatter.getCurrentUTCTimeStampInMiliSeconds());
            step.c(str);
            step.b(g_2.a(str, str2));
            step.e(str2);
            step.a(null);
            step.d(null);
            // Called before every add. A failing add is reported as non-fatal, and the step is
            // lost without rethrowing.
            tracker.c();
            try {
                tracker.a.add(step);
            } catch (Exception e) {
                IBGDiagnostics.reportNonFatalAndLog(e, "Error while adding step to userTracking steps", "IBG-Core");
            }
        }
    }
}
