/*
 * Forwards a policy-check tap to the presenter, which is taken from its Lazy only when the action
 * is invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

private class CheckPolicyAction(private val presenter: Lazy<SubmissionPresenter>) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(SubmissionAction.CheckPolicy)
    }
}
