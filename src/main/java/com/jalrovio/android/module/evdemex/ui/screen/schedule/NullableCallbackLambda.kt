/*
 * Ignores its Int argument and calls the dismiss callback if one is set; otherwise it does
 * nothing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

class NullableCallbackLambda(val onDismiss: (() -> Unit)?) : (Int) -> Unit {
    override fun invoke(ignored: Int) {
        onDismiss?.invoke()
    }
}
