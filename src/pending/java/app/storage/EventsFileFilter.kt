/*
 * Accepts a file name only if it contains the manager's b value and does not end with .tmp.
 */
package app.storage

import com.segment.analytics.kotlin.core.utilities.EventsFileManager
import java.io.File
import java.io.FilenameFilter

class EventsFileFilter(private val manager: EventsFileManager) : FilenameFilter {
    override fun accept(file: File?, name: String): Boolean {
        return name.contains(this.manager.b) && !name.endsWith(".tmp")
    }
}
