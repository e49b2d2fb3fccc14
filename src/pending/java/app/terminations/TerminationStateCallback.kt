/*
 * Calls j0_2.c on the receiver, which must be a j0_2.
 */
package app.terminations

import com.instabug.terminations.j0_2

class TerminationStateCallback(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        j0_2.c(receiver as j0_2)
    }
}
