/*
 * Coroutine cancellation exception that carries an Int reason code and a Float AnimationState for
 * whichever code catches it.
 */
package app.compose2

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import java.util.concurrent.CancellationException

internal class AnimationCancellationException(
    val reason: Int,
    val previousAnimation: AnimationState<Float, AnimationVector1D>
) : CancellationException()
