/*
 * Koin definition function that returns the module's clock, typed only as Any to callers.
 */
package com.jalrovio.android.module.account

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ClockFactory(
    private val module: AccountModule
) : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return module.clock
    }
}
