/*
 * Wraps a no-argument callback as a Boolean listener that ignores its argument.
 */
package com.jalrovio.android.module.evdemex.ui.component

internal class BooleanCallbackAdapter(
    private val callback: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { callback() }
}
