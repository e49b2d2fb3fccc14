package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

/**
 * Callback that writes the given Boolean straight into the shared dialog flag, so one callback can
 * both show and hide.
 */
internal class SetDialogVisibleAction(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        this.state.value = visible
    }
}
