/*
 * Koin definition that ignores scope and parameters and returns the AuthManager given at
 * construction on every call.
 */
package app.di

import com.jalrovio.android.module.account.data.AuthManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthManagerProvider(private val manager: AuthManager) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return manager
    }
}
