/*
 * Splits a text stream into blocks separated by blank lines and yields each block lazily as a
 * string. threadBlocks appends every line to the shared builder, and emitThreadBlock yields the
 * builder's text and clears it when that line is blank.
 */
package com.instabug.bganr

import androidx.annotation.VisibleForTesting
import java.io.InputStream

@VisibleForTesting
internal class ThreadBlockSequence {
    val threadBlockBuilder = StringBuilder()

    suspend fun SequenceScope<String>.emitThreadBlock(line: String) {
        val isEmptyLine = line.isBlank()
        if (!isEmptyLine) {
            return
        }

        yield(threadBlockBuilder.toString())
        // Clearing after the yield starts the next block empty, so each yielded block ends with
        // its blank separator line.
        threadBlockBuilder.clear()
    }

    // Splits the trace into thread blocks separated by blank lines
    fun threadBlocks(traceStream: InputStream) = sequence<String> {
        traceStream.bufferedReader().useLines { lines ->
            lines.forEach { line ->
                threadBlockBuilder.appendLine(line)
                emitThreadBlock(line)
            }
        }
    }.constrainOnce()
}
