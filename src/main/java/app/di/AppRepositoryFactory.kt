/*
 * Koin definition that builds a new AppRepository on every call from the scope's Realm App and
 * Clock and the AuthManager's user.
 */
package app.di

import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.common.data.Clock
import io.realm.kotlin.mongodb.App
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppRepositoryFactory(private val authManager: AuthManager) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Both scope lookups throw unless App and Clock are registered, and the user is read at
        // call time.
        return AppRepository(
            scope.get<App>(),
            authManager.user(),
            scope.get<Clock>()
        )
    }
}
