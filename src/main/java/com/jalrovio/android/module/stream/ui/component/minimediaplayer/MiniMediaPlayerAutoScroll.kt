/*
 * Animates a scroll state back and forth between its end and a target position while the component
 * state reports the player as Playing, then settles it at the target.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.State
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

private suspend fun MiniMediaPlayerAutoScroll(
    scrollState: ScrollState,
    targetPosition: Int,
    componentState: State<MiniMediaPlayerComponentState>,
) {
    // Each leg takes 150 ms per title character, and 40 characters are assumed if the schedule
    // item, content or title is null; for example, a 20-character title gives 3000 ms and no title
    // gives 6000 ms.
    val durationMs = (
        componentState.value.scheduleItem?.content?.title?.length ?: 40
    ) * 150
    // The condition is checked again only after both legs finish, so leaving Playing takes effect
    // at the end of the current round trip.
    while (componentState.value.playerState == MediaPlayer.State.Playing) {
        scrollState.animateScrollTo(
            value = scrollState.maxValue,
            animationSpec = tween(
                durationMillis = durationMs,
                delayMillis = 200,
                easing = CubicBezierEasing(0.0f, 0.0f, 0.0f, 0f),
            ),
        )
        scrollState.animateScrollTo(
            value = targetPosition,
            animationSpec = tween(
                durationMillis = durationMs,
                delayMillis = 200,
                easing = CubicBezierEasing(0.0f, 0.0f, 0.0f, 0f),
            ),
        )
    }
    // This final return uses the default animation spec, without the 200 ms delay used by the
    // loop.
    scrollState.animateScrollTo(
        value = targetPosition,
    )
}
