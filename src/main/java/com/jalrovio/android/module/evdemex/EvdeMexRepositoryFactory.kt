/*
 * Builds an EvdeMexRepository by combining values held on the EvdeMexModule with two dependencies
 * from the Koin scope; call parameters are unused.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EvdeMexRepositoryFactory(
    private val module: EvdeMexModule,
) : (Scope, ParametersHolder) -> EvdeMexRepository {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): EvdeMexRepository {

        // Module fields are read each time invoke runs, not when the factory is constructed.
        return EvdeMexRepository(
            module.context,
            scope.get(KOIN_QUALIFIER),
            module.realmApp,
            module.userFlow,
            module.moduleDelegate,
            scope.get(KOIN_QUALIFIER),
        )
    }
}
