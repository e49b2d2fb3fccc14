/*
 * Koin definition function that returns the same moduleDelegate instance held by the given
 * AccountModule on every call, ignoring the parameters.
 */
package com.jalrovio.android.module.account

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ModuleDelegateFactory(
    private val module: AccountModule
) : (Scope, ParametersHolder) -> AccountModule.Delegate {

    override fun invoke(scope: Scope, params: ParametersHolder): AccountModule.Delegate {
        return module.moduleDelegate
    }
}
