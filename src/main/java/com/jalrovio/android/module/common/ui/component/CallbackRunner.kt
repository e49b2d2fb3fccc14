/*
 * Wraps a no-argument callback as a Function0 object that runs it.
 */
package com.jalrovio.android.module.common.ui.component

private class CallbackRunner(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
