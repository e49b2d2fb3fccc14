/*
 * Adapts a stored callback to a () -> Unit that calls it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

private class InvokeCallbackAction(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() = callback()
}
