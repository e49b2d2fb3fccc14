/*
 * Click handler that ends an active recording. If l is set, it hides the keyboard, reports the
 * seconds elapsed since x to B, clears l and removes F from handler w. Clearing l also stops
 * RecordingDurationTicker from rescheduling, since it checks l first.
 */
package app.invocation.ui;

import android.app.Activity;
import android.view.View;

import com.instabug.library.invocation.invoker.o_2;
import com.instabug.library.util.KeyboardUtils;
import com.instabug.library.util.TimeUtils;

public final class StopRecordingClickListener implements View.OnClickListener {
    public final Activity activity;
    public final o_2 invoker;

    public StopRecordingClickListener(o_2 invoker, Activity activity) {
        this.invoker = invoker;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        o_2 invoker = this.invoker;
        // A later click does nothing, because l is already false.
        if (invoker.l) {
            KeyboardUtils.hide(this.activity);
            o_2.a_2 recordingCallback = invoker.B;
            if (recordingCallback != null) {
                long startTime = invoker.x;
                recordingCallback.stop(TimeUtils.millisToSeconds(System.currentTimeMillis() - startTime));
            }
            invoker.l = false;
            invoker.w.removeCallbacks(invoker.F);
        }
    }
}
