/*
 * Rx source that removes the usersteps folder under the attachment directory of migration.b's
 * Context, invalidates every cache through CacheManager, then emits the migration and completes.
 */
package app.migration;

import android.content.Context;

import com.instabug.library.internal.storage.AttachmentManager;
import com.instabug.library.internal.storage.cache.CacheManager;
import com.instabug.library.migration.p_2;

import io.reactivexport.ObservableEmitter;
import io.reactivexport.ObservableOnSubscribe;

import java.io.File;
import java.lang.ref.Reference;

public final class UserStepsMigration implements ObservableOnSubscribe {
    public final p_2 migration;

    public UserStepsMigration(p_2 migration) {
        this.migration = migration;
    }

    @Override
    public final void subscribe(ObservableEmitter observableEmitter) {
        p_2 migration = this.migration;
        Reference reference = migration.b;
        // A null reference or cleared referent skips all work, so the subscriber gets neither an
        // item nor completion.
        if (reference != null && reference.get() != null) {
            // The referent is cast to Context to find the attachment directory; the target path is
            // that directory plus /usersteps.
            AttachmentManager.deleteRecursive(new File(AttachmentManager.getAttachmentDirectory((Context) migration.b.get()) + "/usersteps"));
            CacheManager.getInstance().invalidateAllCaches();
            observableEmitter.onNext(migration);
            observableEmitter.onComplete();
        }
    }
}
