/*
 * Wraps a callback so that each invoke runs it once.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

class InvokeCallbackLambda(private val callback: () -> Unit) : () -> Unit {

    override operator fun invoke() {
        callback()
    }
}
