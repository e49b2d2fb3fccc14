/*
 * Exposes d.a as an (Int) -> Any? function, passing domainTypes straight through.
 */
package app.diagnostics

import com.instabug.commons.diagnostics.d

object CalibrationEventFactory : (Int) -> Any? {
    override operator fun invoke(domainTypes: Int): Any? = d.a(domainTypes)
}
