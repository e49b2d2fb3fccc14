package com.jalrovio.android.app.ui.splash

/**
 * Callback handler that notifies the presenter when the new version dialog has been dismissed.
 *
 * @param activity The splash screen activity that holds the presenter instance.
 */
class NewVersionDialogDismissListener(private val activity: SplashScreenActivity) : (Boolean) -> Unit {
    /**
     * The flag is ignored. The presenter is read on each call, not captured at construction.
     */
    override fun invoke(ignored: Boolean) {
        activity.presenter.trigger(SplashScreenAction.NewVersionDialogDismissed)
    }
}
