package app.splash.listeners

import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * What the splash does with the app update info once the Play query succeeds (resuming an update
 * already in progress).
 */
fun interface SuccessResultAction {
    operator fun invoke(appUpdateInfo: AppUpdateInfo)
}
