/*
 * Sits between a capture strategy and the request's callback. Failures pass straight through,
 * while a captured bitmap is masked with the collected rectangles before it is delivered.
 */
package com.instabug.library.screenshot.instacapture

import android.graphics.Bitmap
import android.graphics.Rect
import com.instabug.library.core.InstabugCore
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.InstabugSDKLogger
import java.util.concurrent.Future

internal class MaskingCallback(
    private val request: DefaultScreenshotRequest,
    private val maskingRects: Future<*>,
) : ScreenshotCaptor.CapturingCallback {
    private val delegate = request.callback

    override fun onCapturingFailure(throwable: Throwable) {
        delegate.onCapturingFailure(throwable)
    }

    override fun onCapturingSuccess(bitmap: Bitmap) {
        runCatching {
            // get blocks until rectangle collection finishes. An exception from that task, or a
            // null or non-List result, ends in the failure path.
            request.applyMasks(bitmap, maskingRects.get() as List<Rect>)
        }.onFailure {
            InstabugCore.reportError(it, "couldn't mask bitmap" + (it.message ?: ""))

            InstabugSDKLogger.e("IBG-Core", "couldn't mask bitmap" + (it.message ?: ""), it)

            request.callback.onCapturingFailure(it)
        }.onSuccess {
            request.callback.onCapturingSuccess(it)
        }
    }
}
