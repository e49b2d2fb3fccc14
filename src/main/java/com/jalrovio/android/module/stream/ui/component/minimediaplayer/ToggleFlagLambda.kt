/*
 * Flips the shared visibility flag each time it is invoked without arguments.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.MutableState

private class ToggleFlagLambda(
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleState.value = !visibleState.value
    }
}
