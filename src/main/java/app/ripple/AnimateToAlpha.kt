/*
 * Suspends while the state's animatable animates to the target alpha using the given spec.
 */
package app.ripple

import androidx.compose.animation.core.AnimationSpec

internal suspend fun RippleState.animateToAlpha(
    alpha: Float,
    animationSpec: AnimationSpec<Float>,
) {
    animatable.animateTo(alpha, animationSpec)
}
