/*
 * Calls logging.d.b() and then InstabugLog.trimLogs(), in that order, on each run.
 */
package instabug.runtime;

import com.instabug.library.logging.InstabugLog;

public final class LogTrimmerRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        com.instabug.library.logging.d.b();
        InstabugLog.trimLogs();
    }
}
