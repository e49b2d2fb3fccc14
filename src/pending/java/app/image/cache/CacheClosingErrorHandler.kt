/*
 * An IOException callback that ignores the exception and only marks the given DiskLruCache as
 * having journal errors.
 */
package app.image.cache

import coil.disk.DiskLruCache
import java.io.IOException

internal class CacheClosingErrorHandler(
    private val cache: DiskLruCache
) : (IOException) -> Unit {

    override fun invoke(e: IOException) {
        cache.hasJournalErrors = true
    }
}
