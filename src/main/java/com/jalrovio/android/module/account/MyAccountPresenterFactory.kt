/*
 * Singleton Koin definition function that builds a new MyAccountPresenter per call from the
 * AccountRepository and AccountModule.Delegate, both resolved from the calling scope under
 * KOIN_QUALIFIER, so Koin throws if either has no definition there.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MyAccountPresenterFactory : (Scope, ParametersHolder) -> MyAccountPresenter {

    override fun invoke(scope: Scope, params: ParametersHolder): MyAccountPresenter {
        return MyAccountPresenter(
            scope.get<AccountRepository>(KOIN_QUALIFIER),
            scope.get<AccountModule.Delegate>(KOIN_QUALIFIER),
        )
    }
}
