/*
 * Koin definition that builds a PrerecordedWaveFormGenerator from the context held by
 * StreamModule.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.screen.mediaplayer.PrerecordedWaveFormGenerator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PrerecordedWaveFormGeneratorFactory(
    private val module: StreamModule,
) : (Scope, ParametersHolder) -> PrerecordedWaveFormGenerator {
    override fun invoke(scope: Scope, holder: ParametersHolder): PrerecordedWaveFormGenerator {
        // The context comes straight off the module rather than the scope, so this factory works
        // even without other scope definitions.
        return PrerecordedWaveFormGenerator(
            context = module.context
        )
    }
}
