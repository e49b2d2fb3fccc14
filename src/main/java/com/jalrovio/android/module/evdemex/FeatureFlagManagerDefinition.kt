/*
 * Koin definition that supplies the FeatureFlagManager already held by the EvdeMexModule instead
 * of building one.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FeatureFlagManagerDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> FeatureFlagManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeatureFlagManager =
        module.featureFlagManager
}
