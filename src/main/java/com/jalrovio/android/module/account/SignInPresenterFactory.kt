/*
 * Singleton Koin definition function that builds a SignInScreenPresenter on each call from the
 * scope's AccountRepository, Navigator and AccountModule.Delegate, all looked up under
 * KOIN_QUALIFIER, the same wiring as the profile setup presenter factory.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.screen.signin.SignInScreenPresenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SignInPresenterFactory : (Scope, ParametersHolder) -> SignInScreenPresenter {

    override fun invoke(scope: Scope, params: ParametersHolder): SignInScreenPresenter {
        return SignInScreenPresenter(
            scope.get<AccountRepository>(KOIN_QUALIFIER),
            scope.get<Navigator>(KOIN_QUALIFIER),
            scope.get<AccountModule.Delegate>(KOIN_QUALIFIER),
        )
    }
}
