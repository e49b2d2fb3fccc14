/*
 * Function object that, when invoked, opens a fixed-name SharedPreferences file from whatever
 * f_2.a(settings) returns. Mode 0 makes the file private.
 */
package app.crash.settings

import android.content.SharedPreferences
import com.instabug.crash.settings.f_2

internal class CrashMinimalPrefsProvider(
    private val settings: f_2,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = f_2.a(settings).getSharedPreferences("instabug_crash_minimal", 0)
}
