/*
 * Accepts a pair of files only when its second file is null.
 */
package caching

import java.io.File

object MissingStarterFilter : kotlin.jvm.functions.Function1<Pair<File, File?>, Boolean> {
    override fun invoke(pair: Pair<File, File?>): Boolean {
        return pair.second == null
    }
}
