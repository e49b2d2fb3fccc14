/*
 * Koin definition that delegates to the App's createRealmApp on every call, ignoring scope and
 * parameters.
 */
package app.di

import com.jalrovio.android.app.App
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RealmAppFactory(private val app: App) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return app.createRealmApp()
    }
}
