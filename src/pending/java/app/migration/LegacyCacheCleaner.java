/*
 * Rx source that deletes the legacy issues and conversations cache files from the cache directory
 * of migration.b, then emits the migration and completes.
 */
package app.migration;

import android.annotation.SuppressLint;

import com.instabug.library.migration.n_2;

import io.reactivexport.ObservableEmitter;
import io.reactivexport.ObservableOnSubscribe;

import java.io.File;

public final class LegacyCacheCleaner implements ObservableOnSubscribe {
    public final n_2 migration;

    public LegacyCacheCleaner(n_2 migration) {
        this.migration = migration;
    }

    @Override
    @SuppressLint({"NULL_DEREFERENCE"})
    public final void subscribe(ObservableEmitter observableEmitter) {
        n_2 migration = this.migration;
        // If migration.b is null, nothing is deleted and neither an item nor completion is
        // emitted.
        if (migration.b != null) {
            File issuesFile = new File(migration.b.getCacheDir() + "/issues.cache");
            File conversationsFile = new File(migration.b.getCacheDir() + "/conversations.cache");
            // The exists checks skip absent files, and emission below follows whether or not
            // either delete succeeds.
            if (issuesFile.exists()) {
                issuesFile.delete();
            }
            if (conversationsFile.exists()) {
                conversationsFile.delete();
            }
            observableEmitter.onNext(migration);
            observableEmitter.onComplete();
        }
    }
}
