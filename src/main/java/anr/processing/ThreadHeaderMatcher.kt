package anr.processing

import com.instabug.bganr.ThreadBlockParser
import java.util.regex.Matcher

internal class ThreadHeaderMatcher(val dump: ThreadBlockParser) : () -> Matcher {
    override fun invoke(): Matcher {
        // Captures thread name, priority, tid and state from the thread header line
        val threadNamePattern =
            java.util.regex.Pattern.compile("^\"(.*)\"(?: daemon)*(?: prio=(\\d+))*(?: tid=(\\d+))*(?: ([a-zA-Z]+))*(?: .*)*")
        val threadInfoMatcher = threadNamePattern.matcher(dump.threadBlock)
        // The result of find() is discarded. On no match, group() throws IllegalStateException,
        // and the optional groups may be null.
        threadInfoMatcher.find()
        return threadInfoMatcher
    }
}
