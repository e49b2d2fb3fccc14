/*
 * Passes each edited email text unchanged into a ChangeEmailAddress action on the lazily obtained
 * presenter.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

private class EmailChangeHandler(private val presenter: Lazy<SubmissionPresenter>) :
        (String) -> Unit {
    override fun invoke(emailAddress: String) {
        presenter.value.trigger(SubmissionAction.ChangeEmailAddress(emailAddress))
    }
}
