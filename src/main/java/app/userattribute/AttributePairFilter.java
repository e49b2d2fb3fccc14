/*
 * Does the same check as the key filter, but on a Pair. The cache type of the pair's first element
 * decides, and the whole pair is returned, or null when that type is 1.
 */
package app.userattribute;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.Filter;

public final class AttributePairFilter implements Filter {
    public AttributePairFilter() {
    }

    @Override
    @SuppressLint({"ERADICATE_RETURN_NOT_NULLABLE"})
    public final Object apply(Object item) {
        // first must be the String key; any other type fails the cast.
        Pair pair = (Pair) item;
        return UserAttributeCacheManager.getType((String) pair.first) == 1 ? null : pair;
    }
}
