/*
 * Koin definition that creates a new NetworkListener around the App held at construction on every
 * call, ignoring scope and parameters.
 */
package app.di

import com.jalrovio.android.app.App
import com.jalrovio.android.app.data.NetworkListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NetworkListenerFactory(private val app: App) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return NetworkListener(app)
    }
}
