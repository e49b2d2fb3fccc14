package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class SlideFadeLayer(
    private val offsetState: MutableState<Int>,
    private val alphaState: State<Float>
) : (GraphicsLayerScope) -> Unit {
    /**
     * Width 200 at alpha 0.5 gives translationX -100. Alpha 0 gives -200, and alpha 1 gives 0.
     */
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = alphaState.value
        // Slides in from the left by the measured width while fading in.
        scope.translationX = -(1f - alphaState.value) * offsetState.value
    }
}
