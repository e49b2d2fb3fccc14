/*
 * Logs the directory name of each session pair at verbose level; the start time is unused.
 */
package anr.processing

import com.instabug.commons.logging.logVerbose
import java.io.File

internal object SessionLogger : (Pair<File, Long?>) -> Unit {
    override fun invoke(dirAndTime: Pair<File, Long?>) {
        "BG ANRs-> Processing session ${dirAndTime.first.name}".logVerbose()
    }
}
