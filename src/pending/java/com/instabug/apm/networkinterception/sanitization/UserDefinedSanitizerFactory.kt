package com.instabug.apm.networkinterception.sanitization

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.model.NetworkLog
import com.instabug.apm.networkinterception.repository.NetworkInterceptionRepository
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.factory.Factory
import com.instabug.library.logging.listeners.networklogs.NetworkLogListener
import com.instabug.library.logging.listeners.networklogs.NetworkLogSnapshot
import com.instabug.library.map.Mapper

/**
 * A factory that creates a listener-based request [Sanitizer] based on available conditions
 * The factory returns a [NetworkLogListenerSanitizer] instance only if the following conditions are met
 *
 * * [NetworkLogListener] is not null
 * * [ApmConfiguration.isNetworkLogListenerEnabled] returns true
 * * [mapper] is not null
 */
internal class UserDefinedSanitizerFactory(
    private val mapper: Mapper<NetworkLog, NetworkLogSnapshot>?,
    private val apmConfigurationProvider: ApmConfiguration,
    private val networkInterceptionRepo: NetworkInterceptionRepository,
    private val logger: InternalLogger
) : Factory<Sanitizer<NetworkLog>?> {

    /**
     * A new sanitizer is built on every call, so registering or removing a listener takes effect
     * on the next create.
     */
    override fun create(): Sanitizer<NetworkLog>? {

        // The result is non-null only when three things hold: a listener is registered, the
        // listener flag is enabled, and a mapper is present. If any of them fails, null is
        // returned.
        return networkInterceptionRepo.getNetworkLogListener()?.takeIf {
            apmConfigurationProvider.isNetworkLogListenerEnabled()
        }
            ?.let { listener ->
                // A mapper is needed to turn the NetworkLog into its NetworkLogSnapshot
                mapper?.let {
                    NetworkLogListenerSanitizer(
                        networkLogListener = listener,
                        mapper = it,
                        logger = logger
                    )
                }
            }
    }


}
