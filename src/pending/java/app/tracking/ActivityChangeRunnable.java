/*
 * Records a new current activity in PresentationManager from a holder that pairs the Activity with
 * a t_2 state carrying a flag a and a timestamp b in elapsed-realtime milliseconds.
 */
package app.tracking;

import android.app.Activity;
import android.os.SystemClock;

import app.common.ValueHolder;

import com.instabug.library.PresentationManager;
import com.instabug.library._InstabugActivity;
import com.instabug.library.tracking.t_2;

public final class ActivityChangeRunnable implements Runnable {

    public final ValueHolder holder;

    public ActivityChangeRunnable(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Ignore changes arriving within 300 ms of the last recorded one
        if (SystemClock.elapsedRealtime() - ((t_2) this.holder.second).b >= 300) {
            // When the flag is set and this activity is already current by case-insensitive name,
            // b is moved to now. Example: with b at 1000 and now at 1400, b becomes 1400, so
            // changes before 1700 are ignored.
            if (PresentationManager.getInstance().getCurrentActivityName().equalsIgnoreCase(((Activity) this.holder.first).getLocalClassName()) && ((t_2) this.holder.second).a) {
                ((t_2) this.holder.second).b = SystemClock.elapsedRealtime();
            }
            PresentationManager.getInstance().setCurrentActivity((Activity) this.holder.first);
            ValueHolder current = this.holder;
            // A set flag is cleared here instead of sending a notification, so the next qualifying
            // change will notify. _InstabugActivity instances never trigger a notification.
            if (((t_2) current.second).a) {
                ((t_2) current.second).a = false;
            } else if (!(((Activity) current.first) instanceof _InstabugActivity)) {
                PresentationManager.getInstance().notifyActivityChanged();
            }
        }
    }
}
