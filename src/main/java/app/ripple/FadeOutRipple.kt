/*
 * Suspends while the state's animatable animates down to zero alpha with the given spec.
 */
package app.ripple

import androidx.compose.animation.core.AnimationSpec

internal suspend fun RippleState.fadeOutRipple(animationSpec: AnimationSpec<Float>) {
    animatable.animateTo(0f, animationSpec)
}
