/*
 * Actions for the feedback screen: field edits, submit, reset, error dismissal and the submission
 * result.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

import com.jalrovio.android.module.common.mvi.Action

sealed class FeedbackAction : Action {
    object Reset : FeedbackAction()
    object Submit : FeedbackAction()
    object DismissError : FeedbackAction()

    /**
     * Reports a submission's outcome; the error is nullable, so one type covers both the failure
     * and the no-error case.
     */
    data class SubmissionComplete(val error: Throwable?) : FeedbackAction()
    data class CommentUpdated(val comment: String) : FeedbackAction()
    data class EmailAddressUpdated(val emailAddress: String) : FeedbackAction()
}
