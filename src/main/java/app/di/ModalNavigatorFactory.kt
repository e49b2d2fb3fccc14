/*
 * Koin definition that ignores scope and parameters and returns a new ModalNavigator on every
 * call.
 */
package app.di

import com.jalrovio.android.app.ui.navigation.ModalNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ModalNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ModalNavigator()
    }
}
