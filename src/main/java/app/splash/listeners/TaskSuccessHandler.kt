/*
 * Adapts a callback to a Tasks success listener, passing each received AppUpdateInfo straight
 * through unchanged.
 */
package app.splash.listeners

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

class TaskSuccessHandler(private val callback: SuccessResultAction) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo) {
        callback(result)
    }
}
