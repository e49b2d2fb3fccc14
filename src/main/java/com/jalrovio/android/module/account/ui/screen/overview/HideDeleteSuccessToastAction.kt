/*
 * Callback that sets the shared toast flag to false; calling it again changes nothing.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

internal class HideDeleteSuccessToastAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
