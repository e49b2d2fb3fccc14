/*
 * Copies each animation frame's value into EditorShowState's transformation and announces the
 * change.
 */
package ly.img.android.pesdk.backend.model.state

import android.animation.ValueAnimator

import ly.img.android.pesdk.backend.model.chunk.Transformation

class TransformationAnimatorListener(val showState: EditorShowState) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast fails unless the animator produces Transformation values.
        showState.transformation = animation.animatedValue as Transformation
        showState.dispatchEvent("EditorShowState.TRANSFORMATION")
    }
}
