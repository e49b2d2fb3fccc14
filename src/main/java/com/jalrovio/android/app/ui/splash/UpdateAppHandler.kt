package com.jalrovio.android.app.ui.splash

/**
 * Callback handler that triggers the activity's [SplashScreenActivity.updateApp] method.
 *
 * @param activity The splash screen activity.
 */
class UpdateAppHandler(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Holds the activity strongly, so it lives as long as this handler.
     */
    override fun invoke() {
        activity.updateApp()
    }
}
