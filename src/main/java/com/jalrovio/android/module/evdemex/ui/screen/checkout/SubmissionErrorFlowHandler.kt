/*
 * Shaped like a Flow catch action, it logs the error with Timber and emits a SubmissionComplete
 * carrying the error to the collector.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class SubmissionErrorFlowHandler : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend operator fun invoke(flowCollector: FlowCollector<Any?>, error: Throwable) {
        Timber.e(error)
        flowCollector.emit(CheckoutAction.SubmissionComplete(error))
    }
}
