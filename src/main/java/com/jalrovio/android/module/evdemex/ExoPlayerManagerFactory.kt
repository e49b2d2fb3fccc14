/*
 * Creates an ExoPlayerManager from the module's context alone; neither the scope nor the call
 * parameters are used.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExoPlayerManagerFactory(
    private val module: EvdeMexModule,
) : (Scope, ParametersHolder) -> ExoPlayerManager {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ExoPlayerManager {

        return ExoPlayerManager(module.context)
    }
}
