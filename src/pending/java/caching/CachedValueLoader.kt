/*
 * Resolves, through h_2.g.a, the file for the cache's current key e under the parent from d_3, and
 * returns null when either the key or the parent is null.
 */
package caching

import com.instabug.commons.caching.h_2
import java.io.File
import java.util.concurrent.Callable

class CachedValueLoader(
    val cache: h_2,
) : Callable<Any?> {
    override fun call(): Any? {
        val key = this.cache.e ?: return null
        val parent = this.cache.d_3.value as File?
        if (parent != null) {
            return h_2.g.a(parent, key)
        }
        return null
    }
}
