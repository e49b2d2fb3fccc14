/*
 * Constructs an EvdeMexNavigator from the EvdeMexRepository and VideoDetailsCache registered in
 * Koin under KOIN_QUALIFIER; both must be defined with that qualifier, or the lookup throws.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EvdeMexNavigatorDefinition : (Scope, ParametersHolder) -> EvdeMexNavigator {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EvdeMexNavigator =
        EvdeMexNavigator(
            scope.get<EvdeMexRepository>(KOIN_QUALIFIER),
            scope.get<VideoDetailsCache>(KOIN_QUALIFIER)
        )
}
