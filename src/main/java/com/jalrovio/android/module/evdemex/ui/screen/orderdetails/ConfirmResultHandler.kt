/*
 * Handles a Boolean result by always clearing the visible flag; only true sets the confirmed flag,
 * and false never resets it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState

internal class ConfirmResultHandler(
    private val visibleState: MutableState<Boolean>,
    private val confirmedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        visibleState.value = false
        if (result) confirmedState.value = true
    }
}
