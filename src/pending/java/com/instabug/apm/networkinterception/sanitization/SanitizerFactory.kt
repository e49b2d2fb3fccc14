package com.instabug.apm.networkinterception.sanitization

import com.instabug.apm.model.NetworkLog
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.apm.sanitization.SanitizerChain
import com.instabug.library.factory.ParameterizedFactory

/**
 * A factory that creates a request [Sanitizer] based on the request type
 */
internal class SanitizerFactory(
    private val instabugRequestSanitizerFactory: InstabugRequestSanitizerFactory,
    private val userDefinedSanitizerFactory: UserDefinedSanitizerFactory
) : ParameterizedFactory<@JvmSuppressWildcards Sanitizer<NetworkLog>, Int> {

    /**
     * Type 2 adds the Instabug sanitizer before the listener sanitizer. Any other type adds only
     * the listener one. Either sanitizer may be null when its feature is off.
     */
    override fun create(type: Int): Sanitizer<NetworkLog> {
        return SanitizerChain<NetworkLog>().apply {
            // Apply the instabug sanitizers
            if (type == 2) {
                add(instabugRequestSanitizerFactory.create())
            }

            // Apply the listener
            add(userDefinedSanitizerFactory.create())
        }
    }
}
