/*
 * Draws content and, while flashing is true, a full-height bar of the given colour over it. The
 * outer Box takes the content's intrinsic maximum size, so the bar can fill exactly that area. One
 * infinite transition drives both the bar's width fraction and its alpha, and both use a 2200 ms
 * period so they stay in step.
 */
package com.jalrovio.android.module.stream.ui.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun FlashingContainerView(
    flashing: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) = Box(
    modifier = modifier
        .width(IntrinsicSize.Max)
        .height(IntrinsicSize.Max),
) {
    // Drawn first so the bar paints on top of it.
    content()

    if (flashing) {
        val transition = rememberInfiniteTransition()

        // A 2000 ms delay followed by a 200 ms linear tween: the bar holds full width for 2 s,
        // shrinks to zero in 0.2 s, then restarts at full width.
        val progress by transition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec =
                infiniteRepeatable(
                    animation =
                        tween(
                            durationMillis = 200,
                            delayMillis = 2000,
                            easing = LinearEasing,
                        ),
                    repeatMode = RepeatMode.Restart,
                ),
        )

        // The phases are swapped against progress: alpha holds at 0 for 200 ms, then rises to 0.8
        // over 2 s, so the bar fades in at full width before it shrinks.
        val opacity by transition.animateFloat(
            initialValue = 0f,
            targetValue = 0.8f,
            animationSpec =
                infiniteRepeatable(
                    animation =
                        tween(
                            durationMillis = 2000,
                            delayMillis = 200,
                            easing = CubicBezierEasing(0.82f, 0.11f, 0.93f, 0.48f),
                        ),
                    repeatMode = RepeatMode.Restart,
                ),
        )

        // CenterEnd alignment makes the shrinking bar retreat toward the end edge.
        Box(
            modifier =
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .graphicsLayer {
                        alpha = opacity
                    }
                    .background(color),
        )
    }
}
