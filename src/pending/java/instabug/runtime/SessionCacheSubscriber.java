/*
 * Observer for a session caching operation.
 */
package instabug.runtime;

import androidx.annotation.NonNull;

import com.instabug.library.f0_2;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.InstabugSDKLogger;

public final class SessionCacheSubscriber extends io.reactivexport.observers.c_2 {
    public final f0_2 sessionCache;

    public SessionCacheSubscriber(f0_2 sessionCache) {
        this.sessionCache = sessionCache;
    }


    @Override
    public final void onComplete() {
        // The first-session flag is cleared only on successful completion.
        SettingsManager.getInstance().setIsFirstSession(false);
    }


    @Override
    public final void onError(@NonNull Throwable th) {
        // On error, the flag is left as it was and the failure is logged under the IBG-Core tag.
        InstabugSDKLogger.e("IBG-Core", "Error while caching session", th);
    }
}
