// Stand-in: the SDK's user account with its native uuid hook replaced (the device-side native library isn't here).
package com.pririto.sdk.engine;

import android.content.SharedPreferences;
import android.util.Log;

public final class UserAccount {
    public static UserAccount instance;
    public String uuid;
    public SharedPreferences sharedPreferences;

    /**
     * Created lazily without synchronization, so first access belongs on one thread.
     */
    public static UserAccount getInstance() {
        if (instance == null) {
            instance = new UserAccount();
        }
        return instance;
    }

    public String getUuid() {
        return uuid;
    }

    private void setNativeUuid(String uuid) {}

    /**
     * Order: field, native side, then preferences. prefs must be assigned before this is called.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
        this.setNativeUuid(uuid);
        this.sharedPreferences.edit().putString("user-account-prefs-uuid", uuid).apply();
        Log.d("UserAccount", "User UUID set");
    }

}
