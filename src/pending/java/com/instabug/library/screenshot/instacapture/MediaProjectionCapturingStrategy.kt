package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.screenshot.MediaProjectionCapturer
import com.instabug.library.screenshot.ScreenshotCaptor

/**
 * A singleton class responsible for capturing screenshots using Media Projection
 */
object MediaProjectionCapturingStrategy : BaseCapturingStrategy() {
    /**
     * Hands capture to the shared MediaProjectionCapturer; the activity argument is not used here.
     */
    override fun doCapture(activity: Activity, callback: ScreenshotCaptor.CapturingCallback) {
        MediaProjectionCapturer.getInstance().doCapture(callback)
    }
}
