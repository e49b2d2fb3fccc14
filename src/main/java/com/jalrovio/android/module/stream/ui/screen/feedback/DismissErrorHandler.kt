/*
 * Sends a DismissError action to the lazily obtained feedback presenter each time it is invoked.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

class DismissErrorHandler(
    private val presenter: Lazy<FeedbackPresenter>,
) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(
            FeedbackAction.DismissError
        )
    }
}
