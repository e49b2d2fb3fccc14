/*
 * Creates a LocalMediaRepository from the EvdeMexModule's context; nothing is resolved from the
 * Koin scope, and parameters are ignored.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.data.LocalMediaRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LocalMediaRepositoryFactory(
    private val module: EvdeMexModule,
) : (Scope, ParametersHolder) -> LocalMediaRepository {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): LocalMediaRepository {

        return LocalMediaRepository(module.context)
    }
}
