/*
 * Koin definition function that builds an AccountRepository from the given AccountModule's Realm
 * app, HTTP client and base URL, plus an AuthManager resolved from the calling scope under
 * KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.account

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.account.data.rest.RestController
import io.realm.kotlin.mongodb.App
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AccountRepositoryFactory(
    private val module: AccountModule
) : (Scope, ParametersHolder) -> AccountRepository {

    override fun invoke(scope: Scope, params: ParametersHolder): AccountRepository {
        val app: App = module.realmApp
        // Each call creates a new RestController and repository, and the params holder is ignored.
        return AccountRepository(
            RestController(module.okHttpClient, module.baseUrl),
            scope.get<AuthManager>(KOIN_QUALIFIER),
            app
        )
    }
}
