/*
 * Koin definition that hands out StreamModule's delegate on each lookup, ignoring the scope and
 * parameters.
 */
package com.jalrovio.android.module.stream

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ModuleDelegateProvider(
    private val module: StreamModule,
) : (Scope, ParametersHolder) -> StreamModule.Delegate {
    override fun invoke(scope: Scope, holder: ParametersHolder): StreamModule.Delegate {
        return module.moduleDelegate
    }
}
