/*
 * Runs one screenshot request. It checks the held activity and available memory, then starts
 * collecting the rectangles to mask in the background. It then starts the capture strategy with a
 * MaskingCallback, which waits for those rectangles and paints them black onto the captured bitmap
 * through applyMasks before passing it to the caller's callback. Rectangle collection and capture
 * therefore run at the same time.
 */
package com.instabug.library.screenshot.instacapture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.Toast
import com.instabug.library.R
import com.instabug.library.core.InstabugCore
import com.instabug.library.instacapture.ActivityHolder
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.LocaleUtils
import com.instabug.library.util.memory.MemoryUtils

internal class DefaultScreenshotRequest(
    override val callback: ScreenshotCaptor.CapturingCallback,
    override val activityHolder: ActivityHolder,
    private val capturingStrategy: CapturingStrategy,
    private val hierarchyExtractor: ViewRectsExtractor
) : ScreenshotRequest {

    override fun start() {
        val innerActivity = activityHolder.activity
        // The holder may no longer have the activity, so the caller gets a failure and nothing is
        // captured.
        if (innerActivity == null) {
            callback.onCapturingFailure(Exception("Can't capture screenshot due to null activity"))
            return
        }

        if (MemoryUtils.isLowMemory(innerActivity)) {
            InstabugSDKLogger.e("IBG-Core", "Couldn't take initial screenshot due to low memory")

            // Under low memory the caller gets a failure and a short localized toast is shown; no
            // capture starts.
            callback.onCapturingFailure(Throwable("Your activity is currently in low memory"))
            Toast.makeText(
                innerActivity,
                LocaleUtils.getLocaleStringResource(
                    InstabugCore.getLocale(innerActivity),
                    R.string.instabug_str_capturing_screenshot_error,
                    innerActivity
                ),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        InstabugSDKLogger.d("IBG-Core", "start capture screenshot")

        // Returns a Future at once; its result is awaited only when the capture succeeds.
        val maskingRects = hierarchyExtractor.extract(innerActivity)
        val newCallback = MaskingCallback(this, maskingRects)
        capturingStrategy.capture(innerActivity, newCallback)
    }

    fun applyMasks(bitmap: Bitmap, maskingRects: List<Rect>): Bitmap {
        // Draws straight onto the given bitmap, so the bitmap must be mutable; the returned bitmap
        // is the same instance.
        Canvas(bitmap).apply {
            // A new Paint defaults to opaque black with fill style, so each rectangle is fully
            // blacked out.
            val black = Paint()
            maskingRects.forEach { rect ->
                drawRect(rect, black)
            }
        }

        return bitmap
    }
}
