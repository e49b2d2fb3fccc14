/*
 * Calls processor.migrateSession with context and the pair's directory, ignoring its start time,
 * and returns the result unchanged.
 */
package anr.processing

import android.content.Context
import com.instabug.bganr.BgAnrMigrator
import java.io.File

internal class DirectoryProcessor(val processor: BgAnrMigrator, val context: Context) :
    (Pair<File, Long?>) -> Any? {
    override fun invoke(dirAndStartTime: Pair<File, Long?>): Any? {
        return processor.migrateSession(context, dirAndStartTime.first)
    }
}
