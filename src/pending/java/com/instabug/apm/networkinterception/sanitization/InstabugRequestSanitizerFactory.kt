/*
 * Builds a UrlQuerySanitizer for the Instabug and APM domains with the configured keyword set, or
 * returns null when the configuration is absent or sanitization is disabled.
 */
package com.instabug.apm.networkinterception.sanitization

import com.instabug.apm.model.NetworkLog
import com.instabug.apm.networkinterception.configuration.SanitizationConfiguration
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.factory.Factory
import com.instabug.library.networkv2.utils.IBGDomainProvider

/**
 * Factory that creates a [Sanitizer] instance for sanitizing any Instabug related requests
 **/
internal class InstabugRequestSanitizerFactory(
    private val configuration: SanitizationConfiguration?,
    domainProvider: IBGDomainProvider
) : Factory<Sanitizer<NetworkLog>?> {

    override fun create(): Sanitizer<NetworkLog>? {
        val sanitizationConfiguration = configuration?.takeIf { it.isSanitizationEnabled() }

        if (sanitizationConfiguration == null) return null

        // The domains and the keyword set are read again on each create call rather than being
        // captured at construction.
        return UrlQuerySanitizer(
            instabugDomains = setOf(IBGDomainProvider.getInstabugDomain(), IBGDomainProvider.getAPMDomain()),
            sanitizationQueries = sanitizationConfiguration.iBGSanitizationKeywords,
        )
    }
}
