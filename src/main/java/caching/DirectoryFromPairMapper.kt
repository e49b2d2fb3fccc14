/*
 * Returns the first file of a pair and ignores the nullable second file.
 */
package caching

import java.io.File

object DirectoryFromPairMapper : kotlin.jvm.functions.Function1<Pair<File, File?>, File> {
    override fun invoke(pair: Pair<File, File?>): File {
        return pair.first
    }
}
