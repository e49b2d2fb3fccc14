/*
 * Adapts a non-null callback into a Function0 whose invoke calls it directly.
 */
package com.jalrovio.android.module.common.ui.component

private class RequiredCallbackInvoker(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
