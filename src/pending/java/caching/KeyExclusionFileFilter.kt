/*
 * Accepts every file whose name differs from the cache's e at call time. A null e accepts all
 * files.
 */
package caching

import com.instabug.commons.caching.h_2
import java.io.File
import java.io.FileFilter

class KeyExclusionFileFilter(
    val cache: h_2,
) : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.name != cache.e
    }
}
