/*
 * Logs a flow failure with Timber, then emits it downstream as a SubmissionComplete action. Its
 * signature fits a Flow catch block.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class SubmissionErrorEmitter : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend operator fun invoke(flowCollector: FlowCollector<Any?>, error: Throwable) {
        Timber.e(error)
        flowCollector.emit(CheckoutAction.SubmissionComplete(error))
    }
}
