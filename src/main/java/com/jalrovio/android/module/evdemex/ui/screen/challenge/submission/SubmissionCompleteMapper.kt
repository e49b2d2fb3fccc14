/*
 * Wraps a coroutine timeout in SubmissionComplete, so a timed-out submission is reported through
 * the same completion action as other errors.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import kotlinx.coroutines.TimeoutCancellationException

internal object SubmissionCompleteMapper :
        (TimeoutCancellationException) -> SubmissionAction.SubmissionComplete {
    override fun invoke(exception: TimeoutCancellationException): SubmissionAction.SubmissionComplete =
        SubmissionAction.SubmissionComplete(exception)
}
