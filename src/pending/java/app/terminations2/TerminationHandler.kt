/*
 * Calls a() on the termination first, then, only when d.a() returns a non-null context, passes
 * that context and the termination to d.b().a.
 */
package app.terminations2

import com.instabug.terminations.di.d
import com.instabug.terminations.model.b_2

object TerminationHandler : (b_2) -> Unit {
    override operator fun invoke(termination: b_2) {

        termination.a()

        val context = d.a()

        context?.let {
            d.b().a(context, termination)
        }
    }
}
