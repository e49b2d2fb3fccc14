package anr.processing

import com.instabug.bganr.ThreadBlockParser
import java.util.regex.Pattern
import kotlin.sequences.SequenceScope

internal class StackFrameSequence(val dump: ThreadBlockParser) {
    // Yields each stack frame formatted for output together with its source location
    val yieldFrames: suspend SequenceScope<Pair<String, String?>>.() -> Unit = {
        val stackLine = Pattern.compile(" {2}at (.*\\((.*)\\))").matcher(dump.threadBlock)
        kotlin.runCatching {
            // runCatching ends the frames quietly on any exception.
            while (stackLine.find())
                // For example, "  at a.B.c(B.java:5)" yields ("\t at a.B.c(B.java:5)\n",
                // "B.java:5").
                yield(Pair("\t at %s\n".format(stackLine.group(1)), stackLine.group(2)))
        }
    }
}
