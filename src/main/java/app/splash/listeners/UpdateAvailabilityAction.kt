package app.splash.listeners

import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * What the splash does with the app update info once the Play query succeeds (telling the presenter
 * whether an update is available).
 */
fun interface UpdateAvailabilityAction {
    operator fun invoke(appUpdateInfo: AppUpdateInfo)
}
