/*
 * Applies the background ANR flag from a features response to the availability provider, and logs
 * and reports any parsing failure instead of throwing it.
 */
package com.instabug.bganr

import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.InstabugSDKLogger
import org.json.JSONObject

internal class FeaturesConfigurationsListener(private val provider: AvailabilityProvider) : ConfigurationsHandler {
    override fun migrateCurrentConfiguration() {}

    override fun handleConfiguration(response: String?) {
        // parse response and save configuration values
        try {
            response?.let {
                // Only a crashes object that has a bg_anr key changes the flag, so a null
                // response, a missing object or a missing key leaves the stored value as it was.
                JSONObject(it).optJSONObject("crashes")?.takeIf { obj ->
                    obj.has("bg_anr")
                }?.let { obj ->
                    val bgAnrEnabled: Boolean = obj.optBoolean("bg_anr")
                    provider.setBgAnrAvailable(bgAnrEnabled)
                }
            }
        } catch (e: Throwable) {
            val nonNullableMessage = e.message.orEmpty()
            InstabugCore.reportError(e, "Something went wrong while parsing BG ANRs configurations from features response$nonNullableMessage")
            InstabugSDKLogger.e("IBG-CR", "Something went wrong while parsing BG ANRs configurations from features response$nonNullableMessage", e)
        }
    }
}
