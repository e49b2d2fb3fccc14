/*
 * Accepts an i0_2 only when it is visible and its activationTime is above zero.
 */
package app.tracking

import com.instabug.library.tracking.i0_2

object VisibleActivationCheck : (i0_2) -> Boolean {
    override fun invoke(it: i0_2): Boolean = it.isVisible && it.activationTime > 0
}
