/*
 * Koin definition that builds a new StreamNavigator with no arguments on each call; it reads
 * nothing from the scope or parameters.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.navigation.StreamNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StreamNavigatorFactory : (Scope, ParametersHolder) -> StreamNavigator {
    override fun invoke(scope: Scope, holder: ParametersHolder): StreamNavigator {
        return StreamNavigator(
        )
    }
}
