/*
 * Passes each whole pair, start time included, to migrator.markAsMigratedIfNoStartTime and returns
 * nothing.
 */
package anr.processing

import com.instabug.bganr.BgAnrMigrator
import java.io.File

internal class MigrationMarker(val migrator: BgAnrMigrator) : (Pair<File, Long?>) -> Unit {
    override fun invoke(dirAndTime: Pair<File, Long?>) {
        this.migrator.markAsMigratedIfNoStartTime(dirAndTime)
    }
}
