/*
 * Koin definition that returns the EvdeMexModule it was built with, making the module itself
 * injectable.
 */
package com.jalrovio.android.module.evdemex

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ModuleSelfDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> EvdeMexModule {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EvdeMexModule = module
}
