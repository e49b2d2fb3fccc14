/*
 * Koin definition that reads the Configuration off StreamModule on each lookup instead of building
 * one; the scope and parameters are ignored.
 */
package com.jalrovio.android.module.stream

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigurationProvider(private val module: StreamModule) :
    (Scope, ParametersHolder) -> StreamModule.Configuration {
    override fun invoke(scope: Scope, holder: ParametersHolder): StreamModule.Configuration {
        return module.configuration
    }
}
