/*
 * Posts each screenshot request to PoolProvider as an ordered IO task under the "screenshot" key,
 * using the Runnable that e_2 returns.
 */
package com.instabug.library.screenshot.instacapture

import androidx.compose.ui.platform.e_2
import com.instabug.library.util.threading.PoolProvider

internal object PoolRequestDispatcher : RequestDispatcher {

    override fun dispatch(request: ScreenshotRequest) {
        val runnable = e_2(request, 3)
        PoolProvider.postOrderedIOTask("screenshot", runnable)
    }
}
