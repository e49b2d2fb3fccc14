/*
 * Koin definition that ignores scope and parameters and returns the same Clock instance on every
 * call.
 */
package app.di

import com.jalrovio.android.module.common.data.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ClockProvider(private val clock: Clock) : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return clock
    }
}
