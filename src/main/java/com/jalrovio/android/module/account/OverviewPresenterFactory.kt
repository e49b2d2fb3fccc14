/*
 * Singleton Koin definition function creating a fresh OverviewPresenter per call, with its only
 * dependency, the AccountRepository, resolved from the calling scope under KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.screen.overview.OverviewPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OverviewPresenterFactory : (Scope, ParametersHolder) -> OverviewPresenter {

    override fun invoke(scope: Scope, params: ParametersHolder): OverviewPresenter {
        return OverviewPresenter(
            scope.get<AccountRepository>(KOIN_QUALIFIER),
        )
    }
}
