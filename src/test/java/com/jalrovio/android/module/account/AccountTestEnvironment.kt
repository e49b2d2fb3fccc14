/*
 * Gives tests synchronous helpers over the account module's asynchronous repository, with all
 * settings and URLs read from the app's string resources. Construction runs in declaration order:
 * the server starts, then the Realm App, the AuthManager, the OkHttpClient built from that
 * AuthManager's interceptor and authenticator, and finally the module. waitFor, firstOf and signIn
 * all work by idling Robolectric's main looper in a polling loop. close releases the realm before
 * stopping the server.
 */
package com.jalrovio.android.module.account

import android.app.Application
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.app.R
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.data.model.Auth0Configuration
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.AppConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/**
 * The account module joined as the app joins it (AuthManager with the sign-in settings, the Realm
 * App, one OkHttpClient with the token interceptor and authenticator), against the backend
 * stand-in, registered in Koin as the app registers it. The delegate and the parent navigator record
 * what the module hands to the app.
 */
class AccountTestEnvironment {
    /**
     * Started during construction, so it is already listening when the module makes its first
     * request. close stops it.
     */
    val server = BackendServer().start()
    val context: Application = ApplicationProvider.getApplicationContext()
    val delegate = RecordingDelegate()
    val navigator = RecordingNavigator()
    val realmApp: App = App.create(
        AppConfiguration.Builder(context.getString(R.string.realm_app_id))
            .baseUrl(context.getString(R.string.realm_base_url)).build()
    )
    /**
     * The trailing lambda hands over the Realm App on demand rather than as a constructor value.
     */
    val authManager = AuthManager(
        Auth0Configuration(
            clientId = context.getString(R.string.auth0_client_id),
            domain = context.getString(R.string.auth0_domain),
            scheme = context.getString(R.string.auth0_scheme),
            audience = context.getString(R.string.auth0_audience),
            scope = context.getString(R.string.auth0_scope),
        )
    ) { realmApp }
    /**
     * The interceptor and the authenticator come from the same AuthManager. Requests therefore
     * carry its tokens, and 401 challenges are answered by its authenticator.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authManager.createTokenInterceptor())
        .authenticator(authManager.createTokenAuthenticator())
        .build()
    /**
     * also registers the finished module as a Koin single straight away, so anything resolved from
     * GlobalContext afterwards gets this instance.
     */
    val module = AccountModule(
        okHttpClient = okHttpClient,
        baseUrl = context.getString(R.string.api_base_url),
        authManager = authManager,
        realmApp = realmApp,
        moduleDelegate = delegate,
        clock = Clock(),
        parentNavigator = navigator,
    ).also { accountModule -> loadKoinModules(module { single { accountModule } }) }
    /**
     * This is a getter, so every access resolves from Koin again under KOIN_QUALIFIER instead of
     * keeping a reference.
     */
    val repository: AccountRepository get() = GlobalContext.get().get(KOIN_QUALIFIER)

    /**
     * Because it is inline and reified, callers name the presenter type, and Koin looks it up
     * together with KOIN_QUALIFIER.
     */
    inline fun <reified T : Any> presenter(): T = GlobalContext.get().get(KOIN_QUALIFIER)

    /** Runs the main looper (where Auth0 callbacks and presenters run) until [condition] holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // The deadline is measured on the system clock, not on the looper's clock, so the timeout
        // counts real milliseconds.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each pass first runs every task already queued on the main looper and then tests the
            // condition. A condition met by those tasks therefore returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws an IllegalStateException naming what was awaited once the deadline has
            // passed.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The short sleep gives other threads, such as network calls, time to post their
            // results to the main looper before the next idle.
            Thread.sleep(10)
        }
    }

    /** The first value of [flow], collected on the main thread. */
    fun <T> firstOf(flow: Flow<T>): T {
        // null means the value is still awaited. Result lets a failure from the flow be rethrown
        // on the calling thread.
        var result: Result<T>? = null
        // The collection runs on Dispatchers.Main, so it only progresses while waitFor idles the
        // main looper.
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { flow.first() } }
        waitFor("first value") { result != null }
        // getOrThrow rethrows whatever first() threw, including NoSuchElementException when the
        // flow completes without emitting.
        return result!!.getOrThrow()
    }

    /** The passwordless sign-in as the app finishes it from the emailed link. */
    fun signIn(email: String): Account? {
        firstOf(repository.passwordlessEmailLogin(email))
        // Takes the newest sent link and keeps the text after code= up to the next ampersand. For
        // example, ...?code=123456&x=1 gives 123456. With no sent link, last() throws; a link
        // without code= yields the whole link.
        val code = server.signIn.sentLinks.last().substringAfter("code=").substringBefore('&')
        // The request step above must complete first, because its emailed link carries the code
        // that is validated here.
        return firstOf(repository.validatePasswordlessLogin(email, code))
    }

    fun close() {
        // try/finally stops the server even when closing the realm throws. A null realm skips the
        // close.
        try {
            repository.realmService.realm?.close()
        } finally {
            server.stop()
        }
    }

    class RecordingDelegate : AccountModule.Delegate {
        /**
         * Each callback appends a short label, so tests can assert on both the order and the
         * content of what the module reported.
         */
        val calls = mutableListOf<String>()
        /**
         * Only the most recently registered action is kept.
         */
        var reconnectAction: (() -> Unit)? = null
        override fun appVersion() = "1.22.0"
        override fun invalidRefreshToken() { calls += "invalidRefreshToken" }
        override fun signInComplete() { calls += "signInComplete" }
        override fun signOutComplete() { calls += "signOutComplete" }
        override fun signOutTriggered(postSignOutRoute: Route?) { calls += "signOutTriggered $postSignOutRoute" }
        override fun registerReconnectAction(action: () -> Unit) { reconnectAction = action }
        override fun trackScreen(eventType: AccountModule.AnalyticsEventType, vararg args: Any?) { calls += "screen $eventType" }
        /**
         * Event entries include their arguments as a list, so assertions can match them as plain
         * text.
         */
        override fun trackEvent(eventType: AccountModule.AnalyticsEventType, vararg args: Any?) { calls += "event $eventType ${args.toList()}" }
        override fun profileComplete() { calls += "profileComplete" }
    }

    class RecordingNavigator : Navigator {
        /**
         * Only Route navigations are recorded. Every other Navigator call does nothing.
         */
        val routes = mutableListOf<Route>()
        /**
         * No back stack is reported, and currentRoute always returns null.
         */
        override val hasBackstack = false
        override fun setup(navController: NavHostController) {}
        override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) { routes += route }
        override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {}
        override fun deeplinkSupported(deeplink: String) = false
        override fun navigateUp() {}
        override fun navigateBack(route: Route?) {}
        override fun currentRoute(): String? = null
    }
}
