/*
 * Runs the prepare-order request for the active order's requested time slot under a 60-second
 * timeout with up to three retries, then reports each result to the presenter. An error carried
 * inside an action is rethrown, so retry and catch treat it like a thrown exception. Any failure
 * left after the retries becomes a failed PrepareOrderComplete. For each result, the presenter's
 * orderUpdateJob is cleared before any actions are triggered.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.exception.RestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.timeout
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Precondition: the active order and its requested time slot must both be set, or the non-null
 * assertions throw before the flow starts.
 */
internal fun PrepareOrderUpdateRunner(
    presenter: CheckoutPresenter,
): suspend CoroutineScope.() -> Unit = {
    presenter.prepareOrder(presenter.lastState.activeOrder!!.requestedTimeSlot!!)
        .timeout(60_000L.toDuration(DurationUnit.MILLISECONDS))
        .mapLatest { it.also { action -> action.error?.let { throw it } } }
        .retry(3L) {
            // Only a RestException supplies a status code, so a timeout or any other failure has a
            // null code and is retried.
            val exception = it as? RestException
            val statusCode = exception?.responseCode
            // no retry when the server answers 429 (too many requests)
            statusCode != 429
        }
        .catch { emit(CheckoutAction.PrepareOrderComplete(it, false, null)) }
        .collect {
            // Drops the presenter's reference to this job before triggering the actions below.
            presenter.orderUpdateJob = null
            // A failed result is forwarded first, so the specific error action fires before the
            // general OrderUpdateComplete.
            if (it.error != null) presenter.trigger(it)

            presenter.trigger(CheckoutAction.OrderUpdateComplete(error = it.error))
        }
}
