/*
 * Callback that triggers DismissUploadProgressDialog on the presenter, which is resolved from its
 * Lazy only on first invocation.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

private class DismissUploadProgressAction(private val presenter: Lazy<SubmissionPresenter>) :
    () -> Unit {
    override fun invoke() {
        presenter.value.trigger(SubmissionAction.DismissUploadProgressDialog)
    }
}
