/*
 * Boolean callback that sets the shared visible flag false, whatever value it receives.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState

internal class ClearVisibleFlagOnValueAction(
    private val visibleState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        visibleState.value = false
    }
}
