/*
 * Plays reaction animations that pulse in place, then travel along an arched curve from a start
 * point to an end point, while one shared ticker publishes increasing frame counts. Each
 * startAnimation call adds a PathAnimation to the shared list. It then launches separate
 * coroutines for the scale pulse, the path motion and an optional finish callback, and starts the
 * ticker if none exists. The path coroutine removes its animation when it ends and clears the
 * running flag once the list is empty, which makes the ticker stop itself.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer.util

import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.stream.util.BezierCurve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PathAnimationHandler(
    private val scope: CoroutineScope,
    private val density: Density
) {
    /**
     * Holds every animation still in motion; an entry is removed only after its path animation
     * completes.
     */
    val animations = mutableListOf<PathAnimation>()

    private var frameJob: Job? = null
    private var isRunning = false
    val frameUpdateFlow = MutableSharedFlow<Long>()
    private var frameCount: Long = 0L

    fun startAnimation(
        reaction: String,
        start: Offset,
        end: Offset,
        animationFinishedCallback: (suspend CoroutineScope.(PathAnimation) -> Unit)? = null,
    ) {
        val animation = PathAnimation(reaction, start, end)
        animations.add(animation)

        scope.launch {
            animation.scaleAnimation.apply {
                value.snapTo(1.0f)
                value.animateTo(2.0f, tween(100))
                value.animateTo(1.0f, tween(100))
            }
        }

        scope.launch {
            animation.offsetAnimation.apply {
                value.snapTo(animation.start)
                // Waits for the 200 ms scale pulse to finish before the path motion starts.
                delay(200L)

                val animationDuration = 1_000
                val offsetKeyframes = keyframes {

                    val stepCount = 20

                    durationMillis = animationDuration

                    val heightOfCurve = with(density) { 100.dp.toPx() }

                    val curve = BezierCurve(
                        start = animation.start,
                        end = animation.end,
                        height = heightOfCurve
                    )

                    animation.start at 0

                    for (i in 1 until stepCount) {
                        val t = 1.0f / stepCount
                        val offset = curve.calculatePoint(i * t).run {
                            Offset(x, y)
                        }
                        // For i = 5, t is 0.05, so the curve point at parameter 0.25 is placed at
                        // 250 ms; steps 1 to 19 fill 50 to 950 ms between the fixed endpoints.
                        offset at (animationDuration * (i * t)).toInt()
                    }

                    animation.end at animationDuration
                }
                value.animateTo(animation.end, offsetKeyframes)
                animations.remove(animation)
                // The ticker reads this flag on its next pass and stops.
                if (animations.isEmpty()) isRunning = false
            }
        }

        if (animationFinishedCallback != null) {
            scope.launch {
                // 1 200 ms is the 200 ms start delay plus the 1 000 ms path, so the callback runs
                // about when the motion ends.
                delay(1_200)
                animationFinishedCallback(animation)
            }
        }

        if (animations.isNotEmpty()) isRunning = true
        // Checking frameJob keeps a single ticker running even when animations overlap.
        if (animations.isNotEmpty() && frameJob == null) {
            this.frameCount = 0
            isRunning = true
            // Emits a frame tick about every 33 ms until no animation is running.
            frameJob = scope.launch(Dispatchers.Main) {
                while (true) {
                    if (!isRunning) {
                        frameJob?.cancel()
                        frameJob = null
                        break
                    }
                    frameCount++
                    frameUpdateFlow.emit(frameCount)
                    delay(33L)
                }
            }
        }
    }
}
