/*
 * Runs a feedback form. `process` starts side-effect flows of follow-up actions and passes them to
 * `collect`, while `reduce` turns each action into a new `FeedbackState`. `Submit` reads the email
 * and comment from the last state. A failed submission schedules a delayed `DismissError`.
 * `source` can prefill the email from the delegate.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

import com.jalrovio.android.module.common.SNACKBAR_DISMISSAL_DELAY
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

class FeedbackPresenter(
    val repository: StreamRepository,
    val delegate: StreamModule.Delegate
) : Presenter<FeedbackState, FeedbackAction>() {

    override fun process(action: FeedbackAction) {
        when (action) {
            is FeedbackAction.Submit -> {
                val email = lastState.emailAddress
                val comment = lastState.comment
                // The submission flow is started only when both fields are non-null.
                if (email != null && comment != null) {
                    collect(
                        repository.submitFeedback(emailAddress = email, comment = comment)
                            .map { success ->
                                FeedbackAction.SubmissionComplete(
                                    error = when (success) {
                                        // A false result becomes an exception, and `catch` wraps
                                        // thrown errors, so both kinds of failure arrive as
                                        // `SubmissionComplete` with a non-null error.
                                        true -> null
                                        else -> Exception("Submission failed!")
                                    }
                                )
                            }
                            .catch { error ->
                                emit(FeedbackAction.SubmissionComplete(error))
                            }
                    )
                }
            }

            is FeedbackAction.SubmissionComplete -> {
                when (action.error) {
                    null -> {
                        // No further action needed
                    }

                    else -> {
                        // Dismiss the error automatically after a short delay
                        collect(
                            flow<FeedbackAction> {
                                // After the wait, `DismissError` makes `reduce` clear both `error`
                                // and `loading`.
                                delay(SNACKBAR_DISMISSAL_DELAY)
                                emit(FeedbackAction.DismissError)
                            }.flowOn(Dispatchers.Main)
                        )
                    }
                }
            }

            else -> Unit
        }
    }

    override fun reduce(lastState: FeedbackState, action: FeedbackAction): FeedbackState =
        when (action) {
            is FeedbackAction.CommentUpdated -> lastState.copy(comment = action.comment.take(256))

            is FeedbackAction.EmailAddressUpdated -> {
                lastState.copy(
                    emailAddress = action.emailAddress.take(256).trim()
                )
            }

            FeedbackAction.DismissError -> lastState.copy(loading = false, error = null)

            // A reset still passes through the `ctaEnabled` recomputation below.
            FeedbackAction.Reset -> startingState()

            is FeedbackAction.Submit -> lastState.copy(loading = true)

            is FeedbackAction.SubmissionComplete -> lastState.copy(
                loading = false,
                complete = action.error == null,
                error = action.error
            )
        }.let { state ->
            state.copy(
                ctaEnabled = !state.comment.isNullOrBlank() &&
                    Regex(".+@.+\\..+").matches(state.emailAddress ?: "")
            )
        }

    override fun startingState(): FeedbackState = FeedbackState()

    /**
     * Only the delegate's first value is used, and a null value is dropped, so the email is
     * prefilled at most once.
     */
    override fun source(): Flow<FeedbackAction> =
        delegate.requestUserEmailAddress()
            .take(1)
            .filter { it != null }
            .map { FeedbackAction.EmailAddressUpdated(it!!) }
}
