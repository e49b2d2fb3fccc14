/*
 * Zero-argument callback that sends DismissError to the presenter, which is resolved from its Lazy
 * on call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

private class DismissErrorAction(private val presenter: Lazy<SubmissionPresenter>) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(SubmissionAction.DismissError)
    }
}
