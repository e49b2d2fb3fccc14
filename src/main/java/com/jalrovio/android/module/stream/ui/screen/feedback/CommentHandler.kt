/*
 * Forwards each comment edit to the feedback presenter as a CommentUpdated action; the lazy
 * presenter resolves on first use.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

class CommentHandler(
    private val presenter: Lazy<FeedbackPresenter>,
) : (String) -> Unit {
    override fun invoke(comment: String) {
        presenter.value.trigger(
            FeedbackAction.CommentUpdated(
                comment = comment,
            )
        )
    }
}
