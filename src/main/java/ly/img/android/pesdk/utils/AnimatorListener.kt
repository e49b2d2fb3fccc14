/*
 * Wraps Animator.AnimatorListener callbacks in optional lambdas, remembering a cancel so the end
 * callback can tell a finished run from a canceled one.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator

/**
 * Class for easy use of [Animator.AnimatorListener].
 *
 * Should be initiated before the animator is starting
 *
 */
class AnimatorListener(
    val atStart: () -> Unit = {},
    val ifDoneOrCanceled: () -> Unit = {},
    val ifCanceled: () -> Unit = {},
    val whenRepeat: () -> Unit = {},
    val ifDone: () -> Unit = {}
) : Animator.AnimatorListener {

    // Set on cancel and cleared on start; Animator calls onAnimationEnd after onAnimationCancel,
    // so this flag decides whether ifDone runs.
    private var canceled = false

    override fun onAnimationCancel(animation: Animator) {
        canceled = true
        ifCanceled()
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!canceled) {
            ifDone()
        }

        ifDoneOrCanceled()
    }

    override fun onAnimationRepeat(animation: Animator) {
        whenRepeat()
    }

    override fun onAnimationStart(animation: Animator) {
        // Reset so that a restarted animator that was canceled before still reports ifDone.
        canceled = false
        atStart()
    }
}
