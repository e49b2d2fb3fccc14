/*
 * Calls j0_2.a with the owner and false.
 */
package app.terminations

import com.instabug.terminations.j0_2

class SetupTerminationsLambda(
    val owner: j0_2
) : () -> Unit {
    override fun invoke() {
        j0_2.a(owner, false)
    }
}
