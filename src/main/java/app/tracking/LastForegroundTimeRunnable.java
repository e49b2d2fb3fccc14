/*
 * Saves the current wall-clock time in milliseconds as SettingsManager's last foreground time.
 */
package app.tracking;

import com.instabug.library.settings.SettingsManager;

public final class LastForegroundTimeRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        SettingsManager.getInstance().setLastForegroundTime(System.currentTimeMillis());
    }
}
