/*
 * Singleton Koin definition function that builds a new EmailConfirmationPresenter on each call,
 * resolving its AccountRepository from the calling scope under KOIN_QUALIFIER, and the parameters
 * holder is not used.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.screen.emailconfirmation.EmailConfirmationPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EmailConfirmationPresenterFactory : (Scope, ParametersHolder) -> EmailConfirmationPresenter {

    override fun invoke(scope: Scope, params: ParametersHolder): EmailConfirmationPresenter {
        return EmailConfirmationPresenter(
            scope.get<AccountRepository>(KOIN_QUALIFIER),
        )
    }
}
