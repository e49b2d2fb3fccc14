/*
 * Supplies the SharedPreferences named "instabug_crash" from the core service locator, looking
 * them up again on each call.
 */
package app.crash

import android.content.SharedPreferences
import com.instabug.library.Instabug
import com.instabug.library.internal.servicelocator.CoreServiceLocator

internal object CrashPreferencesProvider : () -> SharedPreferences? {
    override fun invoke(): SharedPreferences? {
        // A null application context returns null without calling the locator.
        val appContext = Instabug.getApplicationContext() ?: return null
        return CoreServiceLocator.getInstabugSharedPreferences(
            appContext,
            "instabug_crash"
        )
    }
}
