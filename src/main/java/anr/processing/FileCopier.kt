/*
 * Writes the entire stream into outputFile, replacing its contents; only the output is closed.
 */
package anr.processing

import java.io.File
import java.io.InputStream

internal class FileCopier(val outputFile: File) : (InputStream) -> Unit {
    override fun invoke(traceInput: InputStream) {
        outputFile.outputStream().use { traceInput.copyTo(it) }
    }

}
