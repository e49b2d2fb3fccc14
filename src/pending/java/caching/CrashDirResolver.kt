/*
 * Passes the result of d's function into c's function and returns that result as a nullable File.
 */
package caching

import com.instabug.commons.caching.h_2
import java.io.File

class CrashDirResolver(
    val cache: h_2,
) : () -> File? {
    override fun invoke(): File? {
        return h_2.c(this.cache).invoke(h_2.d(this.cache).invoke()) as File?
    }
}
