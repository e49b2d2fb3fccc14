package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

/**
 * Callback that sets the shared dialog flag to true; repeated calls keep it true.
 */
internal class ShowDialogAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
