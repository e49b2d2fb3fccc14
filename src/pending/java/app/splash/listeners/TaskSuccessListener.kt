package app.splash.listeners

import com.google.android.gms.tasks.OnSuccessListener

class TaskSuccessListener(private val callback: NavigateBackAction) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        // Passes the task result through unchanged, including null.
        callback(result)
    }
}
