package com.jalrovio.android.app

import android.app.Application
import app.di.AnalyticsManagerProvider
import app.di.AndroidContextInitializer
import app.di.AppNavigatorFactory
import app.di.AppRepositoryFactory
import app.di.AuthManagerProvider
import app.di.ClockProvider
import app.di.ErrorStateManagerProvider
import app.di.FeatureFlagManagerProvider
import app.di.ModalNavigatorFactory
import app.di.NetworkListenerFactory
import app.di.NotificationsManagerFactory
import app.di.PresenterModuleDefinition
import app.di.RealmAppFactory
import app.di.RealmUserIdProvider
import app.di.ServiceModuleDefinition
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.data.NetworkListener
import com.jalrovio.android.app.errorhandling.ErrorStateManager
import com.jalrovio.android.app.featureflag.SplitFeatureFlagManager
import com.jalrovio.android.app.module.AccountModuleDelegate
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.reporting.AnalyticsManager
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.ModalNavigator
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.account.data.model.Auth0Configuration
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.SecurePrefs
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.navigation.Navigator
import io.realm.kotlin.mongodb.AppConfiguration
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import timber.log.Timber
import io.realm.kotlin.mongodb.App as RealmApp

/**
 * Starts the app: ThreeTen, Timber, Firebase and Koin with the app-level definitions (app/di) and the
 * modules. Every outside address and key is read from the settings (res/values/settings.xml).
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        Timber.plant(Timber.DebugTree())
        // Firebase's options come from the settings (google_app_id ...), as its init provider reads them
        FirebaseApp.initializeApp(this)

        val clock = Clock()
        val errorStateManager = ErrorStateManager()
        val analyticsManager = AnalyticsManager(this)
        val featureFlagManager = SplitFeatureFlagManager(this)
        val authManager = AuthManager(
            Auth0Configuration(
                clientId = getString(R.string.auth0_client_id),
                domain = getString(R.string.auth0_domain),
                scheme = getString(R.string.auth0_scheme),
                audience = getString(R.string.auth0_audience),
                scope = getString(R.string.auth0_scope),
            ),
            realmAppProvider = { GlobalContext.get().get<RealmApp>() }
        )
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(clock.createInterceptor())
            .addInterceptor(errorStateManager.createInterceptor())
            .addInterceptor(authManager.createTokenInterceptor(RealmUserIdProvider(this)))
            .authenticator(authManager.createTokenAuthenticator())
            .build()

        startKoin {
            AndroidContextInitializer(this@App)(this)
            modules(module {
                provide<Clock>(ClockProvider(clock))
                provide<ErrorStateManager>(ErrorStateManagerProvider(errorStateManager))
                provide<AnalyticsManager>(AnalyticsManagerProvider(analyticsManager))
                provide<FeatureFlagManager>(FeatureFlagManagerProvider(featureFlagManager))
                provide<AuthManager>(AuthManagerProvider(authManager))
                provide<RealmApp>(RealmAppFactory(this@App))
                provide<AppRepository>(AppRepositoryFactory(authManager))
                provide<NetworkListener>(NetworkListenerFactory(this@App))
                provide<NotificationsManager>(NotificationsManagerFactory(this@App, okHttpClient))
                single { SecurePrefs(androidContext()) }
                single { okHttpClient }
                provide<AppNavigator>(AppNavigatorFactory) bind Navigator::class
                provide<ModalNavigator>(ModalNavigatorFactory)
            }, module(moduleDeclaration = ServiceModuleDefinition(
                AccountModuleDelegate(analyticsManager), okHttpClient, authManager, clock, analyticsManager, this@App
            )), module(moduleDeclaration = PresenterModuleDefinition))
        }
    }

    fun createRealmApp(): RealmApp = RealmApp.create(
        AppConfiguration.Builder(getString(R.string.realm_app_id))
            .baseUrl(getString(R.string.realm_base_url))
            .build()
    )

    fun getRealmUserId(): String? = GlobalContext.get().get<RealmApp>().currentUser?.id

    /** One shared instance per type, built by an app/di provider or factory. */
    private inline fun <reified T> Module.provide(noinline definition: (Scope, ParametersHolder) -> Any) =
        single<T> { definition(this, it) as T }
}
