/*
 * Koin definition that returns StreamModule's clock, cast unchecked to whatever type T the caller
 * requested.
 */
package com.jalrovio.android.module.stream

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ClockProvider<T : Any>(
    private val module: StreamModule,
) : (Scope, ParametersHolder) -> T {
    override fun invoke(scope: Scope, holder: ParametersHolder): T {
        // The cast to T is erased at runtime, so asking for the wrong T fails where the caller
        // uses the value, not here.
        @Suppress("UNCHECKED_CAST")
        return module.clock as T
    }
}
