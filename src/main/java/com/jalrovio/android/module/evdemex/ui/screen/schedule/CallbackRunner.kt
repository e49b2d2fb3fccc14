/*
 * Wraps a no-argument callback in a function object that forwards each call to it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

class CallbackRunner(
    val onAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAction()
    }
}
