/*
 * Bundles the strategy type, the activity to capture and the callback that receives the result.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.screenshot.ScreenshotCaptor

class ScreenshotRequestArgs(
    val strategyType: Int,
    val activity: Activity,
    val listener: ScreenshotCaptor.CapturingCallback
)
