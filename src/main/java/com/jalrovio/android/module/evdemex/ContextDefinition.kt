/*
 * Koin definition that returns the module's stored Context, without using the scope or parameters.
 */
package com.jalrovio.android.module.evdemex

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContextDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> Context {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Context = module.context
}
