/*
 * Callback that hides whatever the shared visible flag gates by setting it false.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState

internal class ClearVisibleFlagAction(
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
    }
}
