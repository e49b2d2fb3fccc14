/*
 * Suspends for SPLASH_MAX_DELAY milliseconds, then emits TimeoutExceeded; if the coroutine is
 * cancelled during the delay, nothing is emitted.
 */
package com.jalrovio.android.app.ui.splash

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

public class TimeoutExceededEmitter {

    public suspend fun emitTo(
        collector: FlowCollector<SplashScreenAction>,
    ) {
        delay(timeMillis = SPLASH_MAX_DELAY)
        collector.emit(SplashScreenAction.TimeoutExceeded)
    }

}
