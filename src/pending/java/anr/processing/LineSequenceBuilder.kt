package anr.processing

import com.instabug.bganr.ThreadBlockSequence
import java.io.InputStream
import kotlin.sequences.SequenceScope

/**
 * Drops leading lines until ConversionErrorDialogDismissHandler fails and stops at the first line
 * SingleImageCropContent rejects. Each kept line is appended before emitThreadBlock runs.
 */
internal class LineSequenceBuilder(val stream: InputStream, val handler: ThreadBlockSequence) {
    // Reads the trace line by line, records the kept lines and hands each one to the handler
    val emitLines: suspend SequenceScope<Any>.() -> Unit
        get() = {
            stream.bufferedReader().use { traceReader ->
                traceReader.lineSequence()
                    .dropWhile(ConversionErrorDialogDismissHandler)
                    .takeWhile(SingleImageCropContent)
                    .filterNot(ScheduleContent)
                    .onEach(LineAppender(handler.threadBlockBuilder))
                    .forEach { handler.emitThreadBlock(this, it) }
            }
        }
}
