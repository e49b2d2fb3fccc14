/*
 * Singleton Koin definition function that creates a ProfileSetupPresenter per call. It resolves
 * the AccountRepository, Navigator and AccountModule.Delegate from the calling scope, in that
 * order and all under KOIN_QUALIFIER, and passes them positionally to the constructor.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupPresenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileSetupPresenterFactory : (Scope, ParametersHolder) -> ProfileSetupPresenter {

    override fun invoke(scope: Scope, params: ParametersHolder): ProfileSetupPresenter {
        return ProfileSetupPresenter(
            scope.get<AccountRepository>(KOIN_QUALIFIER),
            scope.get<Navigator>(KOIN_QUALIFIER),
            scope.get<AccountModule.Delegate>(KOIN_QUALIFIER),
        )
    }
}
