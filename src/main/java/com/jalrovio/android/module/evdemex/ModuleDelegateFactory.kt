/*
 * Hands Koin whatever module.moduleDelegate holds when invoke runs, rather than constructing a
 * Delegate; scope and parameters are unused.
 */
package com.jalrovio.android.module.evdemex

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ModuleDelegateFactory(
    private val module: EvdeMexModule,
) : (Scope, ParametersHolder) -> EvdeMexModule.Delegate {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): EvdeMexModule.Delegate {

        return module.moduleDelegate
    }
}
