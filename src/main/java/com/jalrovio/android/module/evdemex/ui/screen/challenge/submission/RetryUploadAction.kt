/*
 * Callback that asks the lazily resolved presenter to retry the upload by sending RetryUpload.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

private class RetryUploadAction(private val presenter: Lazy<SubmissionPresenter>) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(SubmissionAction.RetryUpload)
    }
}
