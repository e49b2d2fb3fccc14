/*
 * Registers an account feature with Koin and gives the host app a facade over it. Constructing
 * AccountModule loads two Koin modules: singletons (secure prefs, navigator, auth manager,
 * repository, delegate, clock) and presenter factories, all keyed by the "accountModule" name.
 * Most facade methods resolve the AccountRepository from Koin's root scope on every call. Sign-out
 * and the Realm connection go straight to the injected auth manager. navigate forwards to the
 * module's own navigator, which setUpUI binds to a NavHostController.
 */
package com.jalrovio.android.module.account

import android.app.Activity

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.ui.navigation.AccountNavigator
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.screen.emailconfirmation.EmailConfirmationPresenter
import com.jalrovio.android.module.account.ui.screen.overview.OverviewPresenter
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountPresenter
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupPresenter
import com.jalrovio.android.module.account.ui.screen.signin.SignInScreenPresenter
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.data.SecurePrefs
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route

import io.realm.kotlin.mongodb.App

import kotlinx.coroutines.flow.Flow

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

// region Definition
@OptIn(KoinInternalApi::class)
class AccountModule(
    internal val okHttpClient: OkHttpClient,
    internal val baseUrl: String,
    private val authManager: AuthManager,
    internal val realmApp: App,
    val moduleDelegate: Delegate,
    internal val clock: Clock,
    private val parentNavigator: Navigator? = null,
) : KoinComponent {
    // Module navigator, also used to control navigation from outside the module's screens
    val navigator = AccountNavigator()

    // Register Koin dependencies
    init {
        // SecurePrefs is the only definition here without the qualifier, so it is looked up by
        // type alone and is built from the Android application context.
        val module = module {
            single { SecurePrefs(androidApplication()) }
            // The lambda runs once, on first resolution, so screens share whichever navigator was
            // picked: the parent when one is given, otherwise this module's own.
            single<Navigator>(qualifier = KOIN_QUALIFIER) {
                // If a parent navigator is provided use this, otherwise use the module navigator
                parentNavigator ?: navigator
            }
            single(qualifier = KOIN_QUALIFIER) { authManager }
            // Both factories are given this AccountModule instance, so the objects they build are
            // tied to the module that registered them.
            single(qualifier = KOIN_QUALIFIER, definition = AccountRepositoryFactory(this@AccountModule))
            single(qualifier = KOIN_QUALIFIER, definition = ModuleDelegateFactory(this@AccountModule))
            single(qualifier = KOIN_QUALIFIER) { clock }
        }
        // factory gives a fresh presenter on every resolution, unlike the single definitions
        // above. named(KOIN_NAME) carries the same string as KOIN_QUALIFIER, so presenters share
        // the module's key.
        val presenterModule = module {
            factory(qualifier = named(KOIN_NAME), definition = SignInPresenterFactory)
            factory(qualifier = named(KOIN_NAME), definition = EmailConfirmationPresenterFactory)
            factory(qualifier = named(KOIN_NAME), definition = MyAccountPresenterFactory)
            factory(qualifier = named(KOIN_NAME), definition = ProfileSetupPresenterFactory)
            factory(qualifier = named(KOIN_NAME), definition = OverviewPresenterFactory)
        }
        // Unloading before loading lets a second AccountModule replace bindings left by an earlier
        // one instead of sitting beside them.
        unloadKoinModules(listOf(module, presenterModule))
        loadKoinModules(listOf(module, presenterModule))
    }

    fun setUpUI(navHostController: NavHostController) {
        navigator.setup(navHostController)
    }

    // Use this function to navigate within the module
    fun navigate(route: AccountRoute, builder: (NavOptionsBuilder.() -> Unit)? = null) {
        navigator.navigate(route = route, builder = builder)
    }

    /**
     * The repository is looked up on each call rather than kept in a field, so this only works
     * after init has loaded the module.
     */
    fun account(): Flow<Account?> = getKoin().scopeRegistry.rootScope
        .get<AccountRepository>(qualifier = KOIN_QUALIFIER).account()

    fun isUserSignedIn(): Boolean = getKoin().scopeRegistry.rootScope
            .get<AccountRepository>(qualifier = KOIN_QUALIFIER).isUserSignedIn()

    /**
     * Passes the activity to the repository, which does the activity-bound setup.
     */
    fun registerActivity(activity: Activity) {
        getKoin().scopeRegistry.rootScope
            .get<AccountRepository>(qualifier = KOIN_QUALIFIER).setUpActivity(activity = activity)
    }

    fun legalAgreements(): Flow<List<LegalAgreement>> = getKoin().scopeRegistry.rootScope
        .get<AccountRepository>(qualifier = KOIN_QUALIFIER).legalAgreements()

    /**
     * A null postSignOutRoute is passed through to the auth manager unchanged.
     */
    fun signOutUser(postSignOutRoute: Route? = null) {
        authManager.logout(postSignOutRoute = postSignOutRoute)
    }

    /**
     * Suspends while the auth manager connects; a null result means no User was produced.
     */
    suspend fun connectRealmApp(): User? {
        return authManager.connectRealmApp()
    }

    // Delegated behaviour from the module to the consuming application
    interface Delegate {
        fun appVersion(): String
        fun invalidRefreshToken()
        fun signInComplete()
        fun signOutComplete()
        fun signOutTriggered(postSignOutRoute: Route? = null)
        /**
         * The module hands over a callback and leaves it to the host app to decide when to run it.
         */
        fun registerReconnectAction(action: () -> Unit)
        /**
         * The args are passed along unchanged; which values come with each event type is set by
         * the callers.
         */
        fun trackScreen(eventType: AnalyticsEventType, vararg args: Any?)
        fun trackEvent(eventType: AnalyticsEventType, vararg args: Any?)
        fun profileComplete()
    }

    enum class AnalyticsEventType {
        SCREEN_AUTHENTICATION_MODAL,
        EVENT_AUTHENTICATION_COMPLETE
    }
}
// endregion

// region Registration
const val KOIN_NAME = "accountModule"

/**
 * Kept in one private instance so every read of KOIN_QUALIFIER returns the same qualifier object.
 */
private val qualifier = StringQualifier(KOIN_NAME)

val KOIN_QUALIFIER get() = qualifier
// endregion
