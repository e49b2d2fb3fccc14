package com.jalrovio.android.app.ui.splash

import com.jalrovio.android.module.common.mvi.Action

/**
 * Actions handled by the splash screen presenter to drive state transitions.
 */
sealed class SplashScreenAction : Action {
    /**
     * Result of attempting to connect to Realm.
     *
     * @property connected `true` if Realm is connected.
     * @property error Non-null when the connection failed.
     */
    data class RealmConnected(val connected: Boolean, val error: Throwable? = null) : SplashScreenAction()

    /**
     * Result of checking whether Realm has been populated with data.
     *
     * @property populated `true` if the Realm database is populated.
     */
    data class RealmDataPopulation(val populated: Boolean) : SplashScreenAction()

    /**
     * Result of initializing the split install.
     *
     * @property initialized `true` if the split initialized successfully.
     * @property minAndroidVersion The minimum required Android version string.
     */
    data class SplitInitialized(val initialized: Boolean, val minAndroidVersion: String) : SplashScreenAction()

    /**
     * Fired when the splash wait has completed.
     */
    object TimeoutComplete : SplashScreenAction()

    /**
     * Fired when the splash wait has been exceeded.
     */
    object TimeoutExceeded : SplashScreenAction()

    /**
     * Result of checking whether a newer app version is available.
     *
     * @property available `true` if a newer app version is available.
     */
    data class AppUpdateAvailable(val available: Boolean) : SplashScreenAction()

    /**
     * Indicates that the new-version dialog has been dismissed.
     */
    object NewVersionDialogDismissed : SplashScreenAction()

    /**
     * No-op action.
     */
    object NoOp : SplashScreenAction()

    /**
     * Requests that the startup be retried.
     */
    object RetryStartup : SplashScreenAction()
}
