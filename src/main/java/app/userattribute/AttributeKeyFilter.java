/*
 * Filter that returns a user-attribute key unchanged, unless the attribute cache reports type 1
 * for it; in that case it yields null.
 */
package app.userattribute;

import android.annotation.SuppressLint;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.Filter;

public final class AttributeKeyFilter implements Filter {
    public AttributeKeyFilter() {
    }

    @Override
    @SuppressLint({"ERADICATE_RETURN_NOT_NULLABLE"})
    public final Object apply(Object item) {
        String key = (String) item;
        return UserAttributeCacheManager.getType(key) == 1 ? null : key;
    }
}
