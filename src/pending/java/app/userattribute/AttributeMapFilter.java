/*
 * Builds a new map holding only the input entries whose key does not have cache type 1 and whose
 * key/value pair h_2.a accepts. The input map is not modified, and a null input yields an empty
 * map.
 */
package app.userattribute;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.filters.Filter;
import com.instabug.library.util.filters.h_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AttributeMapFilter implements Filter {
    public AttributeMapFilter() {
    }

    @Override
    public final Object apply(Object obj) {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = (HashMap) obj;
        if (hashMap2 != null) {
            // Keys and values are cast to String, so entries of other types fail with
            // ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap2.entrySet()) {
                if (UserAttributeCacheManager.getType((String) entry.getKey()) != 1 && h_2.a((String) entry.getKey(), (String) entry.getValue())) {
                    hashMap.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return hashMap;
    }
}
