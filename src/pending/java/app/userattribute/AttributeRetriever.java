/*
 * Looks up a user attribute value by key in the cache and returns it only if it is present and
 * h_2.a accepts the key/value pair. Otherwise it returns null, including for a null key.
 */
package app.userattribute;

import android.annotation.SuppressLint;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.actions.b_2;
import com.instabug.library.util.filters.h_2;

public final class AttributeRetriever implements b_2 {
    public AttributeRetriever() {
    }

    @Override
    @SuppressLint({"ERADICATE_RETURN_NOT_NULLABLE"})
    public final Object apply(Object obj) {
        String str = (String) obj;
        String result = null;
        // A null key returns null before any cache access.
        if (str != null) {
            String retrieve = UserAttributeCacheManager.retrieve(str);
            if (retrieve != null && h_2.a(str, retrieve)) {
                result = retrieve;
            }
        }
        return result;
    }
}
