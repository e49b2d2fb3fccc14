package com.jalrovio.android.app.ui.splash

import com.jalrovio.android.module.common.mvi.State

/**
 * Immutable state representing the splash screen status.
 *
 * Uses nullable booleans for async results so that "not yet known"
 * can be distinguished from "success" and "failure".
 *
 * @property realmInitialized `null` = loading, `true` = connected, `false` = failed.
 * @property realmPopulated `null` = loading, `true` = has data, `false` = empty.
 * @property splitInitialized `null` = loading, `true` = initialized, `false` = failed.
 * @property minWaitComplete `true` once the minimum splash display time has elapsed.
 * @property timeoutExceeded `true` once the maximum splash display time has elapsed.
 * @property validVersion `null` = loading, `true` = current version valid, `false` = invalid.
 * @property error Error that occurred during startup.
 * @property showAlertDialog `true` to display the alert dialog.
 * @property showNewVersionDialog `true` to display the new-version-available dialog.
 * @property newAppVersionAvailable `true` if a newer app version is available.
 * @property showUI `true` when the main UI can be shown.
 * @property restartApp `true` to restart the application.
 */
data class SplashScreenState(
    val realmInitialized: Boolean? = null,
    val realmPopulated: Boolean? = null,
    val splitInitialized: Boolean? = null,
    val minWaitComplete: Boolean = false,
    val timeoutExceeded: Boolean = false,
    val validVersion: Boolean? = null,
    val error: Throwable? = null,
    val showAlertDialog: Boolean = false,
    val showNewVersionDialog: Boolean = false,
    val newAppVersionAvailable: Boolean = false,
    val showUI: Boolean = false,
    val restartApp: Boolean = false
) : State
