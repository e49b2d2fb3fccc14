/*
 * Captures a screenshot on the calling worker thread through ScreenshotCapturer, passing the
 * ignored view ids, and reports the bitmap or the failure to the callback. Unlike
 * BaseCapturingStrategy, it neither checks whether the activity is finishing nor stops screen
 * recording.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.instabug.library.core.InstabugCore
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.instacapture.screenshot.ScreenshotCapturer
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.InstabugSDKLogger

object RxCapturingStrategy : CapturingStrategy {
    @WorkerThread
    override fun capture(activity: Activity, callback: ScreenshotCaptor.CapturingCallback) {
        runCatching {
            // blockingFirst blocks this thread until the first emission. An emission that is not a
            // Bitmap throws here and goes to onFailure.
            ScreenshotCapturer.capture(activity, CoreServiceLocator.getIgnoredViewsIds())?.blockingFirst() as Bitmap?
        }.onFailure {
            InstabugCore.reportError(
                it,
                "something went wrong while capturing screenshot using rxjava" + (it.message ?: "")
            )

            InstabugSDKLogger.e(
                "IBG-Core",
                "something went wrong while capturing screenshot using rxjava" + (it.message ?: ""),
                it
            )

            callback.onCapturingFailure(it)
        }.onSuccess { bitmap ->
            if (bitmap != null) {
                callback.onCapturingSuccess(bitmap)
            }
        }
    }
}
