/*
 * Receives upload progress as a fraction, posted on the main thread by ProgressRequestBody's
 * counting sink.
 */
package com.jalrovio.android.module.evdemex.data.rest.progress

interface ProgressCallback {
    fun onProgress(progress: Float)
}
