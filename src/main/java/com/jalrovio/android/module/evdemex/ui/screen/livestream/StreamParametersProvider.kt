package com.jalrovio.android.module.evdemex.ui.screen.livestream

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Parameter provider for Koin injection.
 *
 * Provides the stream ID as the injection parameter.
 */
class StreamParametersProvider(
    private val streamId: String
) : () -> ParametersHolder {
    /**
     * Makes a new holder on each call, with the stream ID as its only parameter.
     */
    override fun invoke(): ParametersHolder {
        return parametersOf(streamId)
    }
}
