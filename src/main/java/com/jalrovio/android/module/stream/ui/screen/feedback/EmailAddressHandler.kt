/*
 * Forwards each email address edit to the feedback presenter as an EmailAddressUpdated action,
 * reading the presenter lazily.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

class EmailAddressHandler(
    private val presenter: Lazy<FeedbackPresenter>,
) : (String) -> Unit {
    override fun invoke(emailAddress: String) {
        presenter.value.trigger(
            FeedbackAction.EmailAddressUpdated(
                emailAddress = emailAddress,
            )
        )
    }
}
