/*
 * Koin definition that ignores scope and parameters and returns the ErrorStateManager given at
 * construction on every call.
 */
package app.di

import com.jalrovio.android.app.errorhandling.ErrorStateManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ErrorStateManagerProvider(private val manager: ErrorStateManager) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return manager
    }
}
