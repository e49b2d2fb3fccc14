/*
 * Rejects only a file whose name equals the cache's e, which is read at each call. When e is null,
 * nothing is rejected.
 */
package caching

import com.instabug.commons.caching.h_2
import java.io.File
import java.io.FileFilter

class KeyExclusionFileFilterAlt(
    val cache: h_2,
) : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.name != cache.e
    }
}
