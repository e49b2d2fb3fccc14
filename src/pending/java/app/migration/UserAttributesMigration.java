/*
 * Rx source that copies every user attribute from UserAttributesCacheManager into
 * UserAttributeCacheManager. It then removes the old user-attribute memory and disk caches from
 * CacheManager and emits the migration before completing. All of this runs only while migration.b
 * is a non-null reference whose referent has not been cleared; otherwise the subscriber receives
 * nothing.
 */
package app.migration;

import com.instabug.library.internal.storage.cache.Cache;
import com.instabug.library.internal.storage.cache.CacheManager;
import com.instabug.library.internal.storage.cache.UserAttributesCacheManager;
import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.migration.l_2;

import io.reactivexport.ObservableEmitter;
import io.reactivexport.ObservableOnSubscribe;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

public final class UserAttributesMigration implements ObservableOnSubscribe {
    public final l_2 migration;

    public UserAttributesMigration(l_2 migration) {
        this.migration = migration;
    }

    @Override
    public final void subscribe(ObservableEmitter observableEmitter) {
        l_2 migration = this.migration;
        Reference reference = migration.b;
        // Both checks are needed, since a present reference can still have a cleared referent.
        if (reference != null && reference.get() != null) {
            HashMap<String, String> all = UserAttributesCacheManager.getAll();
            if (all != null) {
                // Pairs are inserted one at a time; a null map from getAll skips copying, but the
                // cache removal below still runs.
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    UserAttributeCacheManager.insert(entry.getKey(), entry.getValue());
                }
            }
            Cache cache = CacheManager.getInstance().getCache("user_attributes_memory_cache");
            if (cache != null) {
                CacheManager.getInstance().deleteCache(cache.getId());
            }
            // The disk cache is both deleted and invalidated, while the memory cache is only
            // deleted.
            cache = CacheManager.getInstance().getCache("user_attributes_disk_cache");
            if (cache != null) {
                CacheManager.getInstance().deleteCache(cache.getId());
                CacheManager.getInstance().invalidateCache(cache);
            }
            observableEmitter.onNext(migration);
            observableEmitter.onComplete();
        }
    }
}
