/*
 * Builds a MainPresenter from five collaborators looked up by class in the Koin scope it is
 * handed. PresenterModuleDefinition registers it as a factory, so every request for MainPresenter
 * runs it again.
 */
package app.di

import com.jalrovio.android.app.data.NetworkListener
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.ui.main.MainPresenter
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.ModalNavigator
import com.jalrovio.android.module.stream.StreamModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MainPresenterFactory : Function2<Scope, ParametersHolder, MainPresenter> {
    /**
     * Any parameters passed at lookup are ignored, and the arguments are positional, so their
     * order must follow the MainPresenter constructor.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ) = MainPresenter(
        scope.get(AppNavigator::class, null, null),
        scope.get(ModalNavigator::class, null, null),
        scope.get(StreamModule::class, null, null),
        scope.get(NotificationsManager::class, null, null),
        scope.get(NetworkListener::class, null, null)
    )
}
