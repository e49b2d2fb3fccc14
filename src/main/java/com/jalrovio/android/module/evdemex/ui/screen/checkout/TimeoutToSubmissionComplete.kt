/*
 * Maps a coroutine timeout to a SubmissionComplete action that holds the exception, and returns it
 * without logging or emitting.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.TimeoutCancellationException

object TimeoutToSubmissionComplete : (TimeoutCancellationException) -> CheckoutAction {
    override fun invoke(exception: TimeoutCancellationException): CheckoutAction =
        CheckoutAction.SubmissionComplete(exception)
}
