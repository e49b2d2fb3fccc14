/*
 * Writes a Timber debug message that the max-delay context is no longer active; nothing is emitted
 * to the collector.
 */
package com.jalrovio.android.app.ui.splash

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

public class MaxDelayCancellationLogger() {

    public suspend fun log(collector: FlowCollector<SplashScreenAction?>, e: Throwable) {
        Timber.d("Max delay coroutine context no longer active, ignore")
    }
}
