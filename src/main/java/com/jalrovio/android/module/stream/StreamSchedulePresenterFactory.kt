/*
 * Koin definition that builds a new StreamSchedulePresenter, mixing scope lookups with a value
 * taken directly from StreamModule.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.component.StreamSchedulePresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StreamSchedulePresenterFactory(
    private val module: StreamModule,
) : (Scope, ParametersHolder) -> StreamSchedulePresenter {
    override fun invoke(scope: Scope, holder: ParametersHolder): StreamSchedulePresenter {
        // The repository and location manager are resolved by type under KOIN_QUALIFIER, but the
        // delegate is read straight from the module rather than through the scope.
        return StreamSchedulePresenter(
            repository = scope.get(qualifier = KOIN_QUALIFIER),
            locationManager = scope.get(qualifier = KOIN_QUALIFIER),
            moduleDelegate = module.moduleDelegate,
        )
    }
}
