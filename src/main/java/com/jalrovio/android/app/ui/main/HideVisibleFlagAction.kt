/*
 * Callback that sets the shared visible flag false, hiding what it gates.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState

internal class HideVisibleFlagAction(
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
    }
}
