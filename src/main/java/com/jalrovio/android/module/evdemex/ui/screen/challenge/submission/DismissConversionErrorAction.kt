package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

/**
 * Same lazy-presenter pattern; every call sends DismissConversionError, repeated calls included.
 */
private class DismissConversionErrorAction(private val presenter: Lazy<SubmissionPresenter>) :
        (Boolean) -> Unit {
    // The boolean argument is ignored; any dismissal clears the conversion error.
    override fun invoke(value: Boolean) {
        presenter.value.trigger(SubmissionAction.DismissConversionError)
    }
}
