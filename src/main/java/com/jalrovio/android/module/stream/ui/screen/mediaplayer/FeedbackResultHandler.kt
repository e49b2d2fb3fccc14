/*
 * Handles a feedback answer passed as a Boolean: it always hides the feedback prompt and, only for
 * a positive answer, triggers a confirmation action.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.runtime.MutableState
import kotlin.Lazy

internal class FeedbackResultHandler(
    private val feedbackVisible: MutableState<Boolean>,
    private val presenter: Lazy<MediaPlayerScreenPresenter>,
) : (Boolean) -> Unit {
    override fun invoke(isPositiveFeedback: Boolean) {
        feedbackVisible.value = false

        if (isPositiveFeedback) {
            presenter.value.trigger(MediaPlayerScreenAction.ShowFeedbackConfirmation(true))
        }
    }
}
