/*
 * Holds the collaborators that the fetch task and the response handler share: preferences for sync
 * time, TTL and hash, and the network manager that sends the request.
 */
package user.attributes;

import com.instabug.library.internal.utils.PreferencesUtils;
import com.instabug.library.networkv2.NetworkManager;
import com.instabug.library.util.TaskDebouncer;

import java.util.concurrent.TimeUnit;

public final class UserAttributesService {
    /**
     * The debounce window is two seconds, converted here to 2000 milliseconds.
     */
    public final TaskDebouncer debouncer = new TaskDebouncer(TimeUnit.SECONDS.toMillis(2));
    public final PreferencesUtils preferences;
    public final NetworkManager networkManager;

    public UserAttributesService(NetworkManager networkManager, PreferencesUtils preferencesUtils) {
        this.preferences = preferencesUtils;
        this.networkManager = networkManager;
    }
}
