/*
 * Produces a () -> Unit that sets the given dialog state to true.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState

internal class ShowDialogAction(
    private val dialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dialogState.value = true
    }
}
