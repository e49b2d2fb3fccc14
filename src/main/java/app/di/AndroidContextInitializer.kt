/*
 * Registers the App given at construction as the Android context of the Koin application.
 */
package app.di

import com.jalrovio.android.app.App
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

class AndroidContextInitializer(private val app: App) : Function1<KoinApplication, Unit> {
    override fun invoke(kap: KoinApplication) {
        kap.androidContext(app)
    }
}
