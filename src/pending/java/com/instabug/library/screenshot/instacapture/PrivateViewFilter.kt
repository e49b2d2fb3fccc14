/*
 * Accepts a view whose id equals the id of any registered private view.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View
import com.instabug.library.settings.SettingsManager

object PrivateViewFilter : ViewFilter {
    override fun accepts(view: View): Boolean {
        // Read from settings on every call, so a changed list applies to the next check.
        val privateViews = SettingsManager.getInstance().privateViews
        return privateViews.any { view.id == it.id }
    }
}
