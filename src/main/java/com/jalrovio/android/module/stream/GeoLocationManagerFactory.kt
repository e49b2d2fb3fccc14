/*
 * Koin definition that builds a GeoLocationManager from the context held by StreamModule, without
 * any scope lookups or parameters.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.common.location.GeoLocationManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GeoLocationManagerFactory(private val module: StreamModule) :
    (Scope, ParametersHolder) -> GeoLocationManager {
    override fun invoke(scope: Scope, holder: ParametersHolder): GeoLocationManager {
        // Each call constructs a new manager; whether Koin reuses it depends on how this
        // definition is registered.
        return GeoLocationManager(
            context = module.context
        )
    }
}
