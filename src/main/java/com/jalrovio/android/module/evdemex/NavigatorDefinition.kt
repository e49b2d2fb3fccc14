package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A navigator set on the module wins; otherwise the EvdeMexNavigator under KOIN_QUALIFIER is
 * used.
 */
class NavigatorDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> Navigator? {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Navigator? =
        module.navigator ?: scope.get<EvdeMexNavigator>(KOIN_QUALIFIER, null)
}
