/*
 * Forwards each AppUpdateInfo delivered to this Tasks success listener to the wrapped callback,
 * unchanged.
 */
package app.splash.listeners

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

class TaskSuccessListener(private val callback: UpdateAvailabilityAction) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo) {
        callback(result)
    }
}
