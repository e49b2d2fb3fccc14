package com.jalrovio.android.app.ui.splash

/**
 * Adapter that wraps a zero-arg [callback] to satisfy a `(Boolean) -> Unit`
 * listener signature. The boolean parameter is ignored.
 */
class AlertDialogDismissAdapter(private val callback: () -> Unit) : (Boolean) -> Unit {
    /**
     * The callback runs on every invocation, for true and false alike.
     */
    override fun invoke(ignored: Boolean) {
        callback()
    }
}
