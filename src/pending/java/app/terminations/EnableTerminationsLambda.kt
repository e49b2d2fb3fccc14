/*
 * Calls j0_2.a with the owner and true, then j0_2.a with the owner alone.
 */
package app.terminations

import com.instabug.terminations.j0_2

class EnableTerminationsLambda(
    val owner: j0_2
) : () -> Unit {
    override fun invoke() {
        j0_2.a(owner, true)
        j0_2.a(owner)
    }
}
