/*
 * Function object that forwards every call straight to the wrapped no-argument callback.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

internal class UnitCallbackDelegate(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() = callback()
}
