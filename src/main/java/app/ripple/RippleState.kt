/*
 * Holds mutable ripple state; animateToAlpha and fadeOutRipple both drive its single animatable
 * alpha value.
 */
package app.ripple

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.State

internal class RippleState(
    val enabled: Boolean,
    val rippleAlpha: State<RippleAlpha>,
) {
    var currentInteraction: Interaction? = null
    /**
     * Starts at 0f, so the ripple stays invisible until something animates it upward.
     */
    val animatable: Animatable<Float, AnimationVector1D> = Animatable(0f)
    val interactions: ArrayList<Interaction> = ArrayList()
}
