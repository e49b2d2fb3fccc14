package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

internal class HideAlreadySignedInToastAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Clears the toast flag whether or not the toast was showing.
        state.value = false
    }
}
