/*
 * Function object that returns a fresh editor on each invoke, for the preferences that
 * f_2.b(settings) yields.
 */
package app.crash.settings

import android.content.SharedPreferences
import com.instabug.crash.settings.f_2

internal class CrashSettingsEditorProvider(
    private val settings: f_2,
) : () -> SharedPreferences.Editor {
    override fun invoke(): SharedPreferences.Editor = f_2.b(settings).edit()
}
