/*
 * Builds a cached draw step that paints the node's own content and then overlays a white
 * radial-gradient circle blended with soft light. The overlay's opacity is read from a State
 * inside the draw block, so the gradient is built only when the cache is built.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private class RadialGradientDrawLambda(
    private val alphaState: State<Float>,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(data: CacheDrawScope): DrawResult {
        // The gradient runs from fully transparent white at the center to half-opaque white at its
        // edge.
        val gradient = Brush.radialGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.0f),
                Color.White.copy(alpha = 0.5f),
            ),
        )
        return data.onDrawWithContent {
            // Content is drawn first so that the circle lies on top of it.
            drawContent()
            // The circle keeps the default radius and center.
            drawCircle(
                brush = gradient,
                alpha = alphaState.value,
                blendMode = BlendMode.Softlight,
            )
        }
    }
}
