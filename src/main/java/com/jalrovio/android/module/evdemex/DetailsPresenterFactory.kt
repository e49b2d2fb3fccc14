/*
 * Supplies DetailsPresenter instances to Koin, drawing every dependency from the given scope and
 * disregarding call parameters.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DetailsPresenterFactory : (Scope, ParametersHolder) -> DetailsPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): DetailsPresenter {

        // The four gets differ only in their type, which comes from each constructor parameter; if
        // a definition is missing under KOIN_QUALIFIER, resolution fails.
        return DetailsPresenter(
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
