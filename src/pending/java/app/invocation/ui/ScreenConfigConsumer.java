/*
 * Handles a configuration-change event when it carries a Configuration and an activity is current.
 * It runs the invoker's handleActivityPaused, clears the saved a params, converts the new screen
 * size from dp to pixels into f and g, and hands the activity and both sizes to b.
 */
package app.invocation.ui;

import android.app.Activity;
import android.content.res.Configuration;

import com.instabug.library.core.eventbus.a_2;
import com.instabug.library.invocation.invoker.o_2;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import io.reactivexport.functions.Consumer;

public final class ScreenConfigConsumer implements Consumer {
    public final o_2 invoker;

    public ScreenConfigConsumer(o_2 invoker) {
        this.invoker = invoker;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        a_2 event = (a_2) obj;
        if (event.b() != null) {
            Configuration configuration = event.b();
            o_2 invoker = this.invoker;
            Activity currentActivity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                // Called while a, f and g still hold their pre-change values.
                invoker.handleActivityPaused();
                invoker.a = null;
                // Pixels are dp times density, truncated. E.g. 411 dp at density 2.625 gives
                // 1078.875, stored as 1078. f is also the width ButtonPositionRunnable subtracts
                // from.
                invoker.f = (int) (((float) configuration.screenWidthDp) * currentActivity.getApplicationContext().getResources().getDisplayMetrics().density);
                invoker.g = (int) (((float) configuration.screenHeightDp) * currentActivity.getApplicationContext().getResources().getDisplayMetrics().density);
                invoker.b(currentActivity, invoker.f, invoker.g);
            }
        }
    }
}
