/*
 * Koin definition that ignores scope and parameters and returns a new AppNavigator on every call.
 */
package app.di

import com.jalrovio.android.app.ui.navigation.AppNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AppNavigator()
    }
}
