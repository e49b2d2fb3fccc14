/*
 * Handles the result of a location settings check. A successful check does nothing. A
 * RESOLUTION_REQUIRED failure shows the system resolution dialog on the given activity. Other
 * status codes and a null activity are silently ignored.
 */
package location

import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

class SettingsResolutionListener(private val activity: Activity?) : OnCompleteListener<LocationSettingsResponse> {
    override fun onComplete(task: Task<LocationSettingsResponse>) {
        try {
            // getResult throws the failure here when it is an ApiException; the returned response
            // itself is unused.
            task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            when(exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    try {
                        // Cast to a resolvable exception.
                        val resolvable = exception as ResolvableApiException
                        // Show the dialog by calling startResolutionForResult().
                        activity?.let {
                            // The user's choice arrives in the activity's onActivityResult under
                            // request code 1101; nothing here reads it.
                            resolvable.startResolutionForResult(
                                activity,
                                1101
                            )
                        }
                    } catch (e: Throwable) {
                        // A failed cast or a failed dialog launch is logged rather than propagated
                        // out of the Play services callback.
                        Timber.e(e)
                    }
                }
            }
        }
    }
}
