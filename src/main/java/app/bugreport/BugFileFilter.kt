/*
 * Accepts only file names starting with "bug_"; a null name is rejected.
 */
package app.bugreport

import java.io.File
import java.io.FilenameFilter

class BugFileFilter : FilenameFilter {
    override fun accept(file: File?, name: String?): Boolean {
        return name?.startsWith("bug_") ?: false
    }
}
