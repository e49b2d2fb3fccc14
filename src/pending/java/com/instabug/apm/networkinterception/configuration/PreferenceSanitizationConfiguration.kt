/*
 * Stores the keyword-sanitization switch and keyword set through preference-backed delegates,
 * defaulting to enabled and DEFAULT_SANITIZATION_KEYWORDS, and reports sanitization as active only
 * when the APM network-sanitization flag and that switch are both true.
 */
package com.instabug.apm.networkinterception.configuration

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.configuration.PreferencesPropertyFactory

internal class PreferenceSanitizationConfiguration(
    private val apmConfig: ApmConfiguration,
    preferencePropertyFactory: PreferencesPropertyFactory,
) : SanitizationConfiguration {

    override var keywordSanitizationFeatureEnabled: Boolean by preferencePropertyFactory.create(
        "IS_KW_SANITIZATION_FEATURE_ENABLED",
        true,
    )

    override var iBGSanitizationKeywords: Set<String> by preferencePropertyFactory.create(
        "SANITIZATION_KEYWORDS",
        DEFAULT_SANITIZATION_KEYWORDS,
    )

    override fun isSanitizationEnabled(): Boolean {
        return apmConfig.isNetworkSanitizationEnabled() && keywordSanitizationFeatureEnabled
    }

    override fun enableKeywordSanitization() {
        keywordSanitizationFeatureEnabled = true
        // Re-enabling always overwrites any previously stored keyword set with the defaults.
        resetSanitizationKeywords()
    }

    override fun resetSanitizationKeywords() {
        iBGSanitizationKeywords = DEFAULT_SANITIZATION_KEYWORDS
    }
}
