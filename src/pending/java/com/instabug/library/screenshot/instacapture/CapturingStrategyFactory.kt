/*
 * Picks a strategy by type only when screenshots by media projection are enabled: 0 gives the
 * permission strategy and 1 the media projection strategy. Any other type, or a disabled setting,
 * gives null.
 */
package com.instabug.library.screenshot.instacapture

import com.instabug.library.settings.SettingsManager

class CapturingStrategyFactory {
    fun createStrategy(type: Int): CapturingStrategy? {
        if (SettingsManager.getInstance().isScreenshotByMediaProjectionEnabled) {
            return when (type) {
                0 -> PermissionCapturingStrategy

                1 -> MediaProjectionCapturingStrategy

                else -> null
            }
        }
        return null
    }

}
