/*
 * Builds a SplashScreenPresenter from eight collaborators fetched from the Koin scope by class,
 * with no qualifier or parameters. PresenterModuleDefinition registers it as a factory, so each
 * lookup builds a new presenter.
 */
package app.di

import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.ui.splash.SplashScreenPresenter
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.common.data.SecurePrefs
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.stream.StreamModule
import io.realm.kotlin.mongodb.App
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SplashPresenterFactory : Function2<Scope, ParametersHolder, SplashScreenPresenter> {
    /**
     * App here is the Realm App from io.realm.kotlin.mongodb, not the application class, and
     * requesting AccountModule, EvdeMexModule and StreamModule builds those singletons if they do
     * not exist yet.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ) = SplashScreenPresenter(
        scope.get(AccountModule::class, null, null),
        scope.get(EvdeMexModule::class, null, null),
        scope.get(StreamModule::class, null, null),
        scope.get(FeatureFlagManager::class, null, null),
        scope.get(NotificationsManager::class, null, null),
        scope.get(AppRepository::class, null, null),
        scope.get(App::class, null, null),
        scope.get(SecurePrefs::class, null, null)
    )
}
