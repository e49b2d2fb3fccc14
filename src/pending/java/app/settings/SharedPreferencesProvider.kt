package app.settings

import android.content.Context
import android.content.SharedPreferences
import com.instabug.library.settings.d

/**
 * Opens the "instabug_minimal" shared preferences from the context of [settings].
 */
class SharedPreferencesProvider(
        val settings: d
) : () -> SharedPreferences {
    /**
     * MODE_PRIVATE limits this file to the calling app. Every call names the same file.
     */
    override fun invoke(): SharedPreferences = d.a(settings)
            .getSharedPreferences("instabug_minimal", Context.MODE_PRIVATE)
}
