/*
 * Wraps an optional no-argument callback as an Int listener that ignores the Int; a null callback
 * makes each call do nothing.
 */
package com.jalrovio.android.module.evdemex.ui.component

internal class NullableIntCallbackSecond(
    private val callback: (() -> Unit)?,
) : (Int) -> Unit {
    override fun invoke(value: Int) { callback?.invoke() }
}
