/*
 * Wraps a no-argument action as a function object that forwards each call.
 */
package com.jalrovio.android.module.account.ui.component

class ActionLambda(val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        action.invoke()
    }
}
