/*
 * Sends the user attributes request only when the cached data has expired, comparing now with the
 * stored last sync time and TTL. The reply goes to UserAttributesResponseHandler, which rewrites
 * those same keys.
 */
package user.attributes;

import com.instabug.library.internal.utils.PreferencesUtils;
import com.instabug.library.networkv2.request.Request;
import com.instabug.library.util.TimeUtils;

public final class FetchUserAttributesTask implements Runnable {
    public final UserAttributesService service;
    public final Request request;
    public final Request.Callbacks callbacks;

    public FetchUserAttributesTask(UserAttributesService service, Request request, UserAttributesRequestCallbacks callbacks) {
        this.service = service;
        this.request = request;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        UserAttributesService service = this.service;
        // Throws NullPointerException here if service is null, before any other work.
        service.getClass();
        long currentTimeMillis = TimeUtils.currentTimeMillis();
        PreferencesUtils preferencesUtils = service.preferences;
        // Example: with last sync 1000 and TTL 60000, a time of 61001 gives 60001 > 60000 and the
        // request is sent. At 61000 the difference is 60000, which is not greater, so nothing is
        // sent.
        if (currentTimeMillis - preferencesUtils.getLong("key_user_attrs_last_sync") > preferencesUtils.getLong("key_user_attrs_ttl")) {
            Request request = this.request;
            // A null request skips sending, and the callbacks are not told.
            if (request != null) {
                service.networkManager.doRequest("CORE", 1, request, new UserAttributesResponseHandler(service, callbacks));
            }
        }
    }
}
