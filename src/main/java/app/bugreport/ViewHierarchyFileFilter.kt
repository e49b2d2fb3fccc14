/*
 * Accepts file names beginning with "view_hierarchy_attachment"; a null name returns false, and
 * the directory is ignored.
 */
package app.bugreport

import java.io.File
import java.io.FilenameFilter

class ViewHierarchyFileFilter : FilenameFilter {
    override fun accept(file: File?, name: String?): Boolean {
        return name?.startsWith("view_hierarchy_attachment") ?: false
    }
}
