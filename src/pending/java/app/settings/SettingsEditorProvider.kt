package app.settings

import android.content.SharedPreferences
import com.instabug.library.settings.d

/**
 * Supplies an editor for the preferences held by [settings].
 */
class SettingsEditorProvider(
        val settings: d
) : () -> SharedPreferences.Editor {
    /**
     * Each call opens a new editor; nothing persists until commit or apply.
     */
    override fun invoke(): SharedPreferences.Editor = d.b(settings).edit()
}
