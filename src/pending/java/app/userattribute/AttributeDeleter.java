/*
 * Action that deletes the cached user attribute for the given key and ignores a null key.
 */
package app.userattribute;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.actions.a_2;

public final class AttributeDeleter implements a_2 {
    public AttributeDeleter() {
    }

    @Override
    public final void apply(Object obj) {
        String str = (String) obj;
        if (str != null) {
            UserAttributeCacheManager.delete(str);
        }
    }
}
