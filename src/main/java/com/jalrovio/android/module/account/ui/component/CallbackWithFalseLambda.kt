/*
 * Turns a Boolean callback into a no-argument function that always passes false.
 */
package com.jalrovio.android.module.account.ui.component

class CallbackWithFalseLambda(val callback: (Value: Boolean) -> Unit) : () -> Unit {

    override fun invoke() {
        callback.invoke(false)
    }
}
