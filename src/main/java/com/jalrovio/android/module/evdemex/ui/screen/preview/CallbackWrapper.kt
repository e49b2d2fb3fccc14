/*
 * Function object that forwards each invocation to the wrapped callback.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

class CallbackWrapper(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() = callback()
}
