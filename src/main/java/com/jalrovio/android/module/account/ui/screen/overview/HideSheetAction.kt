package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

internal class HideSheetAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Clears the sheet flag whether or not the sheet was showing.
        state.value = false
    }
}
