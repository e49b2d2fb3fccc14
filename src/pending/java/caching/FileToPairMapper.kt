/*
 * Pairs each file with the value that h_2.g.b computes for it, with the file as the first element.
 */
package caching

import com.instabug.commons.caching.h_2
import java.io.File

object FileToPairMapper : kotlin.jvm.functions.Function1<File, Pair<File, Any?>> {
    override fun invoke(file: File): Pair<File, Any?> {
        return Pair<File, Any?>(file, h_2.g.b(file))
    }
}
