/*
 * Accepts only files whose names end with "-sst", matched case-sensitively.
 */
package caching

import java.io.File
import java.io.FileFilter

class SstFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.name.endsWith("-sst")
    }
}
