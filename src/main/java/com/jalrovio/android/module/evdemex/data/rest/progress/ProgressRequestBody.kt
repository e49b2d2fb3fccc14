/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted, and the
 * running fraction is posted to a ProgressCallback on the main thread. Length and media type come
 * straight from the wrapped body. writeTo routes the wrapped body's bytes through a buffer into a
 * CountingSink, which writes them on to the caller's sink.
 */
package com.jalrovio.android.module.evdemex.data.rest.progress

import android.os.Handler
import android.os.Looper

import androidx.annotation.VisibleForTesting

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

import timber.log.Timber

class ProgressRequestBody(
    @VisibleForTesting
    val delegate: RequestBody,
    @VisibleForTesting
    val callback: ProgressCallback
) : RequestBody() {

    private val handler = Handler(Looper.getMainLooper())

    override fun contentLength(): Long = delegate.contentLength()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = countingSink.buffer()
        // The delegate writes into the buffer, which passes bytes down to CountingSink in
        // segments.
        delegate.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through the counting sink; without it they would
        // not be written or counted. The buffer is not closed, so the caller's sink stays open.
        bufferedSink.flush()
    }

    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        /**
         * Taken from the wrapped body; for example, 512 bytes written of 2048 reports 0.25.
         */
        private val total = contentLength()
        private var uploaded = 0L

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            try {
                super.write(source, byteCount)
            } catch (t: Throwable) {
                Timber.e(t)
                throw t
            }
            // Bytes are counted only after the underlying write succeeds; a failed write is logged
            // and rethrown.
            uploaded += byteCount
            // Progress is reported on the main thread
            handler.post {
                // The lambda reads uploaded when it runs, so it may report a later count than the
                // one at posting time.
                callback.onProgress(uploaded.toFloat() / total)
            }
        }
    }
}
