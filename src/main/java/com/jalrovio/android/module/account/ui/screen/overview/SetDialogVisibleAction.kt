package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

internal class SetDialogVisibleAction(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        // The parameter shadows the field, so this.state targets the MutableState.
        this.state.value = state
    }
}
