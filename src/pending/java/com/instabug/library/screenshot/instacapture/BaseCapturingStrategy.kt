/*
 * Provides the shared capture entry point for the media projection strategies. capture runs on a
 * worker thread and rejects a finishing activity. It asks any running screen recording to stop,
 * then hands off to the subclass's doCapture. Any exception along the way is reported, logged and
 * turned into onCapturingFailure on the same callback.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import androidx.annotation.WorkerThread
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.AutoScreenRecordingEventBus
import com.instabug.library.internal.video.ScreenRecordingService
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.InstabugSDKLogger

abstract class BaseCapturingStrategy : CapturingStrategy {
    companion object {
        /**
         * Single shared instance that ScreenshotRequestFactory uses to pick a strategy by type.
         */
        val factory = CapturingStrategyFactory()
    }

    @WorkerThread
    override fun capture(activity: Activity, callback: ScreenshotCaptor.CapturingCallback) {
        InstabugSDKLogger.d("IBG-Core", "start capture screenshot Using MediaProjection")

        runCatching {
            // A finishing activity is answered with onCapturingFailure.
            if (!activity.isFinishing) {
                if (SettingsManager.getInstance().isScreenCurrentlyRecorded) {
                    //Stop_TRIM_KEEP to stop recording
                    AutoScreenRecordingEventBus.getInstance()
                        .post(ScreenRecordingService.Action.STOP_TRIM_KEEP)
                }

                doCapture(activity, callback)
            } else {
                callback.onCapturingFailure(IllegalStateException("activity is finishing"))
            }
        }.onFailure {
            InstabugCore.reportError(
                it,
                "something went wrong while capturing screenshot Using MediaProjection" + (it.message ?: "")
            )

            InstabugSDKLogger.e(
                "IBG-Core",
                "something went wrong while capturing screenshot Using MediaProjection" + (it.message ?: ""),
                it
            )

            callback.onCapturingFailure(it)
        }


    }

    /**
     * Subclasses deliver the result through callback. Exceptions they throw synchronously are
     * caught by capture and reported as a failure.
     */
    protected abstract fun doCapture(
        activity: Activity,
        callback: ScreenshotCaptor.CapturingCallback
    )

}
