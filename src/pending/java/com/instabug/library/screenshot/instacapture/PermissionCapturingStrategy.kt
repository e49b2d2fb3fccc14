package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.internal.video.RequestPermissionActivityLauncher
import com.instabug.library.screenshot.ScreenshotCaptor

/**
 * A singleton class responsible for capturing screenshots using user permission
 */
object PermissionCapturingStrategy : BaseCapturingStrategy() {
    override fun doCapture(activity: Activity, callback: ScreenshotCaptor.CapturingCallback) {
        // The launched permission activity reports success or failure through the given callback.
        RequestPermissionActivityLauncher.start(activity, false, true, callback)
    }
}
