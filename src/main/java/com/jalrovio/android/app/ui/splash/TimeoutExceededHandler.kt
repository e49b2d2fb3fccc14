/*
 * On TimeoutExceeded, checks that the calling coroutine is still active and throws
 * CancellationException if it is not.
 */
package com.jalrovio.android.app.ui.splash

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

public class TimeoutExceededHandler {

    public suspend fun handle(action: SplashScreenAction.TimeoutExceeded) {
        currentCoroutineContext().ensureActive()
    }

}
