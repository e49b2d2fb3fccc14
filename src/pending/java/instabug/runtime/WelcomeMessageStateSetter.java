/*
 * Copies the welcome message state from the captured holder into settings, then logs the state's
 * enum name.
 */
package instabug.runtime;

import com.instabug.library.Instabug$d0;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.InstabugSDKLogger;

public final class WelcomeMessageStateSetter implements Runnable {
    public final Instabug$d0 stateHolder;

    public WelcomeMessageStateSetter(Instabug$d0 instabug$d0) {
        this.stateHolder = instabug$d0;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // val$a is read twice, once for the setting and once for the log, so both see the same
        // holder field.
        SettingsManager.getInstance().setWelcomeMessageState(this.stateHolder.val$a);
        InstabugSDKLogger.d("IBG-Core", "setWelcomeMessageState: " + this.stateHolder.val$a.name());
    }
}
