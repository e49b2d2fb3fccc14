/*
 * Holds a log level and, when run, stores it in the SettingsManager singleton.
 */
package instabug.runtime;

import com.instabug.library.apichecker.VoidRunnable;
import com.instabug.library.settings.SettingsManager;

public final class LogLevelSetter implements VoidRunnable {
    public final int logLevel;

    public LogLevelSetter(int logLevel) {
        this.logLevel = logLevel;
    }


    @Override // com.instabug.library.apichecker.VoidRunnable
    public final void run() {
        // The value is written unchanged, with no range check here.
        SettingsManager.getInstance().setLogLevel(this.logLevel);
    }
}
