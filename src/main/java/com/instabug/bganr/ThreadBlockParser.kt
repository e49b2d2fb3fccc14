/*
 * Turns one thread's block of a text thread dump into JSON. It can produce either a thread record
 * with a trimmed stack trace, or an error record whose stack trace starts with an exception line.
 * Both paths share buildThreadInfo, which reads name, priority, tid and state from the block's
 * first line, and stackFrames, which lazily yields the trimmed "at " lines. The header is matched
 * again through attrsMatcher, a lazily built matcher, so isMainThread and isTerminatedThread
 * search the block only once per instance.
 */
package com.instabug.bganr

import androidx.annotation.VisibleForTesting
import kotlin.sequences.sequence
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

@VisibleForTesting
internal class ThreadBlockParser(val threadBlock: String) {

    /**
     * Keeps at most maxFrames frames and reports how many were cut. isMain ends up true only when
     * the caller passes true and the block's header names the thread "main" in any case.
     */
    fun toThreadJson(isMain: Boolean, maxFrames: Int): JSONObject {
        val root = JSONObject()
        val threadJson = buildThreadInfo()
        val (stackTrace, dropped) = buildStackTrace(maxFrames = maxFrames)
        val isTrulyMain = isMainThread() && isMain

        threadJson.put("isMain", isTrulyMain)
        threadJson.put("isCrashing", false) // Always false
        threadJson.put("stackTrace", stackTrace)
        threadJson.put("droppedFrames", dropped)
        root.put("thread", threadJson)
        return root
    }

    fun toErrorJson(message: String, exception: String): JSONObject {
        val root = JSONObject()
        val threadInfo = buildThreadInfo()
        root.put("thread", threadInfo)

        val errorJson = JSONObject()
        errorJson.put("name", message)
        errorJson.put("exception", exception)
        errorJson.put(
            "stackTrace",
            buildStackTrace(
                header = exception
            ).first
        )

        // Get location from first stackframe
        val location = stackFrames()
            .firstOrNull()
            ?.second
            ?.let {
                // A location that already contains a colon is kept as is; otherwise a line marker
                // is appended, so "Native Method" becomes "Native Method:-2" and "Foo.java"
                // becomes "Foo.java:-1".
                val matcher = Regex("(.*):(.*)")
                if (matcher.matches(it)) {
                    it
                } else {
                    val isNative = it.equals("Native Method", ignoreCase = true)
                    "$it:${if (isNative) "-2" else "-1"}"
                }
            }

        if (location != null) {
            errorJson.put("location", location)
        }
        root.put("error", errorJson)
        return root
    }

    // Frame lines of the block, each paired with the location written between its parentheses
    private fun stackFrames(): Sequence<Pair<String, String?>> = sequence {
        for (line in threadBlock.lineSequence()) {
            val frame = line.trim()
            // Only trimmed lines starting with "at " count as frames; every other line of the
            // block is skipped.
            if (!frame.startsWith("at ")) continue
            // Takes the text between the last '(' and the last ')' after it, so "at
            // a.B.c(B.java:12)" gives "B.java:12". If either bracket is missing the result is
            // empty and the location becomes null.
            val location = frame.substringAfterLast('(', "").substringBeforeLast(')', "")
            yield("$frame\n" to location.ifEmpty { null })
        }
    }

    private fun buildStackTrace(
        maxFrames: Int = Int.MAX_VALUE,
        header: String? = null
    ): Pair<String, Int> {
        var droppedFrames = 0
        val stackTrace = buildString {
            header?.let {
                append(it)
                append('\n')
            }
            // The sequence is lazy, so the counter is bumped just before each frame reaches the
            // filter and equals that frame's 1-based index. Frames past maxFrames are still
            // counted but not appended.
            stackFrames()
                .onEach { droppedFrames++ }
                .filter { droppedFrames <= maxFrames }
                .forEach { append(it.first) }
        }
        // The counter now holds the total frame count, so 10 frames with maxFrames 8 leaves 2
        // dropped. The Int.MAX_VALUE default gives a negative value here, which is clamped to 0.
        droppedFrames -= maxFrames
        return stackTrace to if (droppedFrames > 0) droppedFrames else 0
    }

    private fun buildThreadInfo(): JSONObject {
        val threadJson = JSONObject()
        // The ^ anchor without MULTILINE lets only the very start of the block match: "\"main\"
        // prio=5 tid=1 Runnable" gives name main, priority 5, tid 1 and state Runnable. Each part
        // is optional, so absent parts stay null and are not written.
        val headerPattern = "^\"(.*)\"(?: daemon)*(?: prio=(\\d+))*(?: tid=(\\d+))*(?: ([a-zA-Z]+))*(?: .*)*"
        Pattern
            .compile(headerPattern)
            .matcher(threadBlock).apply { find() }
            .run {
                // group throws when find found nothing, and runCatching then leaves threadJson
                // without any of these keys.
                runCatching {
                    group(1)?.let { threadJson.put("threadName", it) }
                    group(3)?.toLongOrNull()?.let {
                        threadJson.put(
                            "threadId",
                            it
                        )
                    }
                    group(2)?.toIntOrNull()?.let {
                        threadJson.put(
                            "threadPriority",
                            it
                        )
                    }
                    group(4)?.let {
                        threadJson.put(
                            "threadState",
                            it
                        )
                    }
                }
            }

        // Searched anywhere in the block; the greedy .* runs up to the last quote on that line.
        val groupMatcher = Pattern
            .compile("group=\"(.*)\"")
            .matcher(threadBlock).apply { find() }
        runCatching {
            val groupJson = groupMatcher.group(1)?.let {
                JSONObject().apply { put("name", it) }
            }
            threadJson.put("threadGroup", groupJson)
        }
        return threadJson
    }

    /**
     * Same header pattern as buildThreadInfo, compiled and searched once on first use and then
     * shared by both state checks.
     */
    private val attrsMatcher: Matcher by lazy {
        Pattern
            .compile("^\"(.*)\"(?: daemon)*(?: prio=(\\d+))*(?: tid=(\\d+))*(?: ([a-zA-Z]+))*(?: .*)*")
            .matcher(threadBlock).apply { find() }
    }

    private fun isMainThread(): Boolean = attrsMatcher
        .runCatching { group(1)?.equals("main", ignoreCase = true) ?: false }
        .getOrDefault(false)

    /**
     * True only when the header's state word is TERMINATED in any case; no match or no state word
     * gives false.
     */
    fun isTerminatedThread(): Boolean = attrsMatcher
        .runCatching {
            group(4)?.equals(Thread.State.TERMINATED.name, ignoreCase = true) ?: false
        }
        .getOrDefault(false)
}
