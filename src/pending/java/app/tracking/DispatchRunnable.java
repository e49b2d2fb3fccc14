/*
 * Runs one of two calls chosen by mode: 0 calls f0_2.e().b(), and any other value calls e_2.a().
 */
package app.tracking;

import com.instabug.library.f0_2;
import com.instabug.survey.announcements.cache.e_2;

public final class DispatchRunnable implements Runnable {

    public final int mode;

    public DispatchRunnable(int i) {
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                f0_2.e().b();
                return;
            // Negative and unrecognized modes also end up here.
            default:
                e_2.a();
                return;
        }
    }
}
