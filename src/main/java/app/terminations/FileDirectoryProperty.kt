/*
 * Exposes the nullable fileDirectory of a FileCacheDirectory through get().
 */
package app.terminations

import com.instabug.commons.caching.FileCacheDirectory
import java.io.File

class FileDirectoryProperty(
    private val receiver: FileCacheDirectory
) {
    fun get(): File? = receiver.fileDirectory
}
