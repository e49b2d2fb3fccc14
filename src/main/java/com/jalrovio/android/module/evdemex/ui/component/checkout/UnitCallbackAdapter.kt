/*
 * Wraps a no-argument callback as a function object that forwards each call.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

internal class UnitCallbackAdapter(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() { callback() }
}
