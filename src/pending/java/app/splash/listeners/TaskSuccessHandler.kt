package app.splash.listeners

import com.google.android.gms.tasks.OnSuccessListener

class TaskSuccessHandler(private val callback: SuccessResultAction) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        // Forwards the result as is; a null result reaches callback.
        callback(result)
    }
}
