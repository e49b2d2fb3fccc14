/*
 * Returns d.a's result for the TerminationHandler object, typed only as Any?.
 */
package app.terminations2

import com.instabug.terminations.di.d

object TerminationHandlerSupplier : () -> Any? {
    override operator fun invoke(): Any? =
        d.a(TerminationHandler)
}
