/*
 * Koin definition that ignores scope and parameters and returns the FeatureFlagManager given at
 * construction on every invocation.
 */
package app.di

import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FeatureFlagManagerProvider(private val manager: FeatureFlagManager) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return manager
    }
}
