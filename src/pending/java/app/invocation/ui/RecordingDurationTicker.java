/*
 * One-second tick that runs while the invoker's l flag is set. It computes elapsed time from x,
 * passes the formatted time to A.a, sends an accessibility announcement every ten seconds, and
 * calls B.stop once 30 s have passed. It reposts itself on handler w after each tick, so clearing
 * l is what ends the cycle.
 */
package app.invocation.ui;

import android.view.View;

import com.instabug.library.R;
import com.instabug.library.internal.media.AudioPlayer;
import com.instabug.library.invocation.invoker.o_2;
import com.instabug.library.util.AccessibilityUtils;
import com.instabug.library.util.TimeUtils;

public final class RecordingDurationTicker implements Runnable {
    public final o_2 invoker;

    public RecordingDurationTicker(o_2 invoker) {
        this.invoker = invoker;
    }

    @Override
    public final void run() {
        o_2 invoker = this.invoker;
        if (invoker.l) {
            long startTime = invoker.x;
            long elapsedMillis = System.currentTimeMillis() - startTime;
            // When A is null, the text update and announcements are skipped, but the time limit
            // and rescheduling still apply.
            if (invoker.A != null) {
                String formattedDurationText = AudioPlayer.getFormattedDurationText(elapsedMillis);
                invoker.A.a(formattedDurationText, true);
                if (AccessibilityUtils.isAccessibilityServiceEnabled()) {
                    int millisToSeconds = TimeUtils.millisToSeconds(elapsedMillis);
                    // Announces only at non-zero multiples of ten seconds. With ticks 1000 ms
                    // apart, a tick whose seconds count is 20 triggers it, while second 0 never
                    // does.
                    if (millisToSeconds != 0 && millisToSeconds % 10 == 0 && invoker.A != null) {
                        long elapsedSeconds = TimeUtils.millisToSeconds(System.currentTimeMillis() - invoker.x);
                        View view = invoker.A;
                        AccessibilityUtils.sendTextEvent(view == null ? "" : view.getContext().getResources().getString(R.string.ibg_screen_recording_duration_for_accessibility, new Object[]{Long.valueOf(elapsedSeconds)}));
                    }
                }
            }
            // Recording is stopped once it runs longer than 30 seconds
            if (elapsedMillis > 30000) {
                invoker.B.stop(TimeUtils.millisToSeconds(System.currentTimeMillis() - invoker.x));
            }
            // The next tick is queued whether or not the limit branch ran; only the l check at the
            // top ends the cycle.
            invoker.w.postDelayed(this, 1000);
        }
    }
}
