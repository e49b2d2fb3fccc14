/*
 * Loads all cached user attributes and runs them through the filter chain: apply with h_2.g(),
 * then thenDo with h_2.c().
 */
package instabug.runtime;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.Filters;

public final class UserAttributeFilterRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Filters.applyOn(UserAttributeCacheManager.retrieveAll()).apply(com.instabug.library.util.filters.h_2.g()).thenDo(com.instabug.library.util.filters.h_2.c());
    }
}
