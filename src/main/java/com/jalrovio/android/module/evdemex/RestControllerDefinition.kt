/*
 * Koin definition that builds a RestController from the module's okHttpClient and baseUrl each
 * time it is invoked.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.data.rest.RestController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RestControllerDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> RestController {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = RestController(
        module.okHttpClient,
        module.baseUrl
    )
}
