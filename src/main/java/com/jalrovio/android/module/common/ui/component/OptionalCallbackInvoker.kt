/*
 * Runs a nullable callback when invoked; if the callback is null, invoke does nothing.
 */
package com.jalrovio.android.module.common.ui.component

private class OptionalCallbackInvoker(
    private val callback: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        callback?.invoke()
    }
}
