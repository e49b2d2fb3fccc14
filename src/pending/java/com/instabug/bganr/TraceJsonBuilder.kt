package com.instabug.bganr

import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream

internal class TraceJsonBuilder {
    /**
     * Reads threads from [traceStream] and returns the Error BGA Json Payload Object and an array of
     * ThreadModel Json Payloads for the kept threads.
     *
     * 1. The given [maxThreads] parameter limits the number of threads in the array.
     * 2. Terminated threads are filtered out of the array but still counted in the
     *    `terminatedThreads` value.
     * 3. The `droppedThreads` value in the `errorJson` reflects the number of non-terminated threads
     *    that weren't added into the array.
     */
    @JvmOverloads
    fun buildThreadsReport(
        traceStream: InputStream,
        message: String,
        exception: String,
        maxThreads: Int = 200,
        maxStackDepth: Int = 100,
    ): Pair<JSONObject, JSONArray> {
        var errorJson = JSONObject()
        val threadsArray = JSONArray()
        // Counts every non-empty block, so droppedThreads = total - terminated - kept; e.g. 250
        // threads, 10 terminated, 200 kept gives 40.
        var totalThreads = 0
        var terminatedThreads = 0
        var isMainThreadAdded = false

        ThreadBlockSequence()
            .threadBlocks(traceStream)
            .filterNot { it.isEmpty() }
            .map { BgAnrThreadModel.fromTraceLogs(it) }
            .forEach { threadObject ->
                totalThreads++

                // The first thread with Main thread name is treated as the main thread
                val isMainThread = threadObject.isMainThread && !isMainThreadAdded

                // A main thread is kept even when terminated; only other terminated threads are
                // counted and dropped.
                if (threadObject.isTerminatedThread && !isMainThread) {
                    terminatedThreads++
                    return@forEach // Filter out terminated threads
                }

                // Skip adding thread if the threads array limit has been reached.
                if (!isMainThread && threadsArray.length() >= if (isMainThreadAdded) maxThreads else maxThreads - 1) {
                    // One slot is held back for the main thread until it arrives; e.g. maxThreads
                    // 200 stops other threads at 199, and the main thread makes 200.
                    return@forEach
                }

                // Add thread model to the array
                threadsArray.put(threadObject.toThreadJson(isMainThread, maxStackDepth))

                // Register the error from the first thread with Main thread name
                if (isMainThread) {
                    // Without a main-named thread, errorJson stays an empty object holding only
                    // the two counts.
                    errorJson = threadObject.toErrorJson(message, exception)
                    isMainThreadAdded = true
                }
            }

        // Add threads report
        errorJson.put(
            "droppedThreads",
            totalThreads - terminatedThreads - threadsArray.length(),
        )
        errorJson.put(
            "terminatedThreads",
            terminatedThreads,
        )

        return errorJson to threadsArray
    }
}
