/*
 * Handles the reply to the user attributes request. A failure goes straight to the wrapped
 * callbacks. A response below 400 records the sync time, and a 200 also stores the If-Match
 * header, parses the JSON body, saves its TTL and reports the attributes as a list. The keys it
 * writes are the ones FetchUserAttributesTask reads to decide when to fetch again.
 */
package user.attributes;

import com.instabug.library.internal.utils.PreferencesUtils;
import com.instabug.library.model.UserAttributes;
import com.instabug.library.model.m_2;
import com.instabug.library.networkv2.RequestResponse;
import com.instabug.library.networkv2.request.Request;
import com.instabug.library.util.TimeUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class UserAttributesResponseHandler implements Request.Callbacks {
    public final UserAttributesService service;
    public final Request.Callbacks callbacks;

    public UserAttributesResponseHandler(UserAttributesService service, Request.Callbacks callbacks) {
        this.service = service;
        this.callbacks = callbacks;
    }

    @Override
    public final void onFailed(Object obj) {
        Throwable th = (Throwable) obj;
        callbacks.onFailed(th);
    }

    @Override
    public final void onSucceeded(Object obj) {
        UserAttributes userAttributes;
        RequestResponse requestResponse = (RequestResponse) obj;
        Request.Callbacks callbacks = this.callbacks;
        // A code below 400 other than 200, such as 304, only refreshes the last sync time. That
        // pushes the next fetch back by a full TTL.
        if (requestResponse != null && requestResponse.getResponseCode() < 400) {
            long currentTimeMillis = TimeUtils.currentTimeMillis();
            UserAttributesService userAttributesService = this.service;
            userAttributesService.preferences.saveOrUpdateLong("key_user_attrs_last_sync", currentTimeMillis);
            if (requestResponse.getResponseCode() == 200) {
                String str = (String) requestResponse.getHeaders().get("If-Match");
                PreferencesUtils preferencesUtils = userAttributesService.preferences;
                preferencesUtils.saveOrUpdateString("key_user_attrs_hash", str);
                Object responseBody = requestResponse.getResponseBody();
                // A missing body is parsed as an empty JSON object, which gives an attribute
                // object with no data.
                if (responseBody == null) {
                    responseBody = "{}";
                }
                // If parsing fails, onFailed is called and no TTL is saved and no success is
                // reported. The last sync time and hash written above stay in place.
                try {
                    userAttributes = new UserAttributes();
                    userAttributes.fromJson((String) responseBody);
                } catch (JSONException e) {
                    callbacks.onFailed(e);
                    userAttributes = null;
                }
                if (userAttributes != null) {
                    // The TTL arrives in seconds and is stored in milliseconds, so 60 becomes
                    // 60000.
                    preferencesUtils.saveOrUpdateLong("key_user_attrs_ttl", TimeUnit.SECONDS.toMillis(userAttributes.getTtl()));
                    Map map = userAttributes.getMap();
                    if (map != null) {
                        // Each key and value pair becomes one entry built through
                        // m_2.a_2(...).a(). A null map still reports success, with an empty list.
                        ArrayList arrayList = new ArrayList();
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            arrayList.add(new m_2.a_2((String) entry.getKey(), (String) entry.getValue()).a());
                        }
                        callbacks.onSucceeded(arrayList);
                        return;
                    }
                    callbacks.onSucceeded(new ArrayList());
                }
            }
        }
    }
}
