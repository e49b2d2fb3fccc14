/*
 * Koin definition that ignores scope and parameters and returns the AnalyticsManager given at
 * construction on every call.
 */
package app.di

import com.jalrovio.android.app.reporting.AnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AnalyticsManagerProvider(private val manager: AnalyticsManager) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return manager
    }
}
