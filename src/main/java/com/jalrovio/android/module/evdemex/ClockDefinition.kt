/*
 * Koin definition that hands out the Clock held by the given EvdeMexModule, ignoring scope and
 * parameters.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.common.data.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ClockDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> Clock {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Clock = module.clock
}
