/*
 * Koin definition that assembles a StreamRepository from two sources: the Realm app, user flow,
 * HTTP client, base URL and configuration come directly off StreamModule, while the media player,
 * controller and clock are looked up in the scope under KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.data.rest.RestController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StreamRepositoryFactory(
    private val module: StreamModule,
) : (Scope, ParametersHolder) -> StreamRepository {
    override fun invoke(scope: Scope, holder: ParametersHolder): StreamRepository {
        // The Pririto providers are passed as functions, not values, so the repository reads the
        // SDK singleton's network and player each time it calls them; a new RestController is also
        // built on every call here.
        return StreamRepository(
            realmApp = module.realmApp,
            userFlow = module.userFlow,
            pririToNetworkInstanceFactory = PriritoNetworkProvider,
            pririToPlayerInstanceFactory = PriritoPlayerProvider,
            restController = RestController(
                okHttpClient = module.okHttpClient,
                baseUrl = module.baseUrl
            ),
            mediaPlayer = scope.get(qualifier = KOIN_QUALIFIER),
            mediaPlayerController = scope.get(qualifier = KOIN_QUALIFIER),
            clock = scope.get(qualifier = KOIN_QUALIFIER),
            configuration = module.configuration,
        )
    }
}
