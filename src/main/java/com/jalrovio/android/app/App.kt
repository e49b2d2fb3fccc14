package com.jalrovio.android.app

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.SecurePrefs
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@App)
            modules(module {
                single { Clock() }
                single { SecurePrefs(androidContext()) }
            })
        }
    }
}
