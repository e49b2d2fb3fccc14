/*
 * Suspends for SPLASH_MIN_DELAY milliseconds, then emits TimeoutComplete; if the coroutine is
 * cancelled during the delay, nothing is emitted.
 */
package com.jalrovio.android.app.ui.splash

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

public class TimeoutCompleteEmitter {

    public suspend fun emitTo(
        collector: FlowCollector<SplashScreenAction>,
    ) {
        delay(timeMillis = SPLASH_MIN_DELAY)
        collector.emit(SplashScreenAction.TimeoutComplete)
    }

}
