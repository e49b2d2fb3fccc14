/*
 * Reads the crashes.exit_info.enabled flag from a features response and stores it in the
 * diagnostics config provider.
 */
package com.instabug.commons.diagnostics.configurations

import com.instabug.commons.configurations.ConfigurationsListener
import com.instabug.commons.diagnostics.di.DiagnosticsLocator
import com.instabug.commons.logging.getOrLogError
import org.json.JSONObject

internal class CrashDiagnosticsConfigHandler : ConfigurationsListener {
    override fun applyCrashConfig(response: String?) {
        if (response == null) return

        runCatching {
            // A missing crashes or exit_info object leaves the stored flag unchanged, and invalid
            // JSON is caught and logged.
            val crash = JSONObject(response).optJSONObject("crashes") ?: return@runCatching
            val exitInfo = crash.optJSONObject("exit_info") ?: return@runCatching
            // An absent enabled key reads as false.
            val enabled = exitInfo.optBoolean("enabled")
            DiagnosticsLocator.configProvider.enabled = enabled
        }.getOrLogError("Something went wrong parsing crash diagnostics response")
    }

    override fun initialize() {}
}
