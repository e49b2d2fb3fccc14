/*
 * Turns a directory into a directory/start-time pair by delegating to migrator.toDirAndStartTime.
 */
package anr.processing

import com.instabug.bganr.BgAnrMigrator
import java.io.File

internal class DirStartTimeMapper(val migrator: BgAnrMigrator) : (File) -> Pair<File, Long?> {
    override fun invoke(dir: File): Pair<File, Long?> {
        return migrator.toDirAndStartTime(dir)
    }
}
