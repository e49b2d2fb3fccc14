/*
 * Flips the shared visibility flag on each call. The Float argument is ignored, so any value
 * toggles the flag.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.MutableState

private class ToggleFlagFloatLambda(
    private val visibleState: MutableState<Boolean>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        visibleState.value = !visibleState.value
    }
}
