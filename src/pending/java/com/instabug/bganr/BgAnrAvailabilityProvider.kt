/*
 * Reports whether background ANR capture is enabled by combining a stored availability flag with
 * the SDK, crash-reporting and ANR switches from its two configuration providers.
 */
package com.instabug.bganr

import com.instabug.anr.configuration.AnrConfigurationsProvider
import com.instabug.commons.preferences.PreferencesDelegates
import com.instabug.crash.configurations.CrashConfigurationsProvider
import com.instabug.library.Instabug

internal class BgAnrAvailabilityProvider(
    private val crashesConfigurationsProvider: CrashConfigurationsProvider,
    private val anrConfigurationsProvider: AnrConfigurationsProvider
) : AvailabilityProvider {
    private val preferences = PreferencesDelegates.preferenceDelegate(BgAnrPreferences.availabilitySpec())
    /**
     * Reads and writes of this flag go through the preference delegate built from
     * BgAnrPreferences.availabilitySpec().
     */
    private var isAvailable by preferences

    override fun isBgAnrAvailable(): Boolean = isAvailable

    override fun setBgAnrAvailable(value: Boolean) {
        isAvailable = value
    }

    /**
     * All four checks must hold, so false from any one disables it, and they are re-evaluated on
     * every read.
     */
    override val isEnabled get() = (
        Instabug.isEnabled() &&
            crashesConfigurationsProvider.isCrashReportingEnabled &&
            anrConfigurationsProvider.isAnrEnabled &&
            isBgAnrAvailable()
        )
}
