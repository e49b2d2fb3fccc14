/*
 * Calls a(key) on the object from d.a.s(), then j0_2.c with the owner, in that order.
 */
package app.terminations

import com.instabug.terminations.di.d
import com.instabug.terminations.j0_2

class ResetTerminationsLambda(
    val key: String,
    val owner: j0_2
) : () -> Unit {
    override fun invoke() {
        d.a.s().a(key)

        j0_2.c(owner)
    }
}
