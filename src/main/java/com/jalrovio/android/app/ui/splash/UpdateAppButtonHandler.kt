package com.jalrovio.android.app.ui.splash

/**
 * Callback handler that triggers the activity's [SplashScreenActivity.updateApp] method.
 *
 * @param activity The splash screen activity.
 */
class UpdateAppButtonHandler(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Behaves the same as UpdateAppHandler; both call the activity's updateApp.
     */
    override fun invoke() {
        activity.updateApp()
    }
}
