package com.jalrovio.android.module.account

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.activity.ComponentActivity
import com.jalrovio.android.app.R
import com.auth0.android.authentication.AuthenticationException
import com.google.gson.JsonObject
import com.jalrovio.android.module.account.data.rest.RestController
import com.jalrovio.android.module.account.data.rest.token.MAX_FAILURES_ALLOWED
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.account.ui.screen.emailconfirmation.EmailConfirmationPresenter
import com.jalrovio.android.module.account.ui.screen.overview.OverviewAction
import com.jalrovio.android.module.account.ui.screen.overview.OverviewPresenter
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountPresenter
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupAction
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupPresenter
import com.jalrovio.android.module.account.ui.screen.signin.SignInScreenAction
import com.jalrovio.android.module.account.ui.screen.signin.SignInScreenPresenter
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.userIdOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AccountModuleTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own environment, which
     * tearDown closes.
     */
    private val env = AccountTestEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun passwordlessSignInSendsTheLinkAndOpensEmailConfirmation() {
        // The empty observeForever gives the state LiveData an active observer, since no screen
        // observes it here.
        val presenter = env.presenter<SignInScreenPresenter>().apply { state.observeForever {} }
        presenter.trigger(SignInScreenAction.EmailChanged("ann@example.com"))
        presenter.trigger(SignInScreenAction.EmailSignIn)

        env.waitFor("link sent") { presenter.lastState.signInPending }
        // The pending flag alone does not prove navigation happened. The navigator is expected to
        // hold exactly one route: the confirmation screen for the typed address.
        assertEquals(listOf(AccountSignInRoute.EmailConfirmationScreen("ann@example.com")), env.navigator.routes)
        assertTrue(env.server.signIn.sentLinks.single().endsWith("email=ann%40example.com"))
    }

    @Test
    fun emailCheckAndARejectedAddressShowTheErrorBanner() {
        val presenter = env.presenter<SignInScreenPresenter>().apply { state.observeForever {} }
        presenter.trigger(SignInScreenAction.EmailChanged("ann@example.com"))
        // A full address enables the CTA and "ann@example" disables it. waitFor checks that the
        // state holds the new text before ctaEnabled is asserted, because state updates arrive
        // asynchronously.
        env.waitFor("valid address") { presenter.lastState.ctaEnabled }
        presenter.trigger(SignInScreenAction.EmailChanged("ann@example"))
        env.waitFor("address typed") { presenter.lastState.emailAddress == "ann@example" }
        assertFalse(presenter.lastState.ctaEnabled)

        // Sign-in is triggered despite the disabled CTA. The rejection sets error, leaves loading
        // and pending off, and navigates nowhere.
        presenter.trigger(SignInScreenAction.EmailSignIn)
        env.waitFor("refused") { presenter.lastState.error != null }
        assertFalse(presenter.lastState.loading || presenter.lastState.signInPending)
        assertTrue(env.navigator.routes.isEmpty())

        presenter.trigger(SignInScreenAction.ResetError)
        env.waitFor("banner closed") { presenter.lastState.error == null }
    }

    @Test
    fun googleAndFacebookStartWebLoginAndFacebookAsksConsentAgainWhenEmailWasRefused() {
        // A bare ComponentActivity gives the module an activity to start the browser from.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Robolectric's package manager has no browser, so one is registered for VIEW intents on
        // http and https; this lets the web login's intent resolve.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
        env.module.registerActivity(activity)
        val presenter = env.presenter<SignInScreenPresenter>().apply { state.observeForever {} }
        fun authorizeUri(): Uri {
            env.waitFor("browser opened") { shadowOf(activity).peekNextStartedActivity() != null }
            val extras = shadowOf(activity).nextStartedActivity.extras!!
            // The authorize URL is taken as the one Uri among the started intent's extras,
            // whatever its key.
            return extras.keySet().map { extras.get(it) }.filterIsInstance<Uri>().single()
        }

        presenter.trigger(SignInScreenAction.GoogleSignIn)
        val google = authorizeUri()
        assertEquals("Google-Sign-In", google.getQueryParameter("connection"))
        // A first Google sign-in carries no prompt parameter.
        assertNull(google.getQueryParameter("prompt"))

        // Feeds back the error for a refused email permission as if it came from the web login.
        // The presenter maps it to EmailMissingException and offers a retry.
        presenter.trigger(SignInScreenAction.SignInComplete(AuthenticationException("access_denied", "Email is required for login")))
        env.waitFor("retry offered") { presenter.lastState.signInRetry }
        assertTrue(presenter.lastState.error is SignInScreenPresenter.EmailMissingException)

        presenter.trigger(SignInScreenAction.FacebookSignIn)
        val facebook = authorizeUri()
        assertEquals("Facebook-Sign-In", facebook.getQueryParameter("connection"))
        // After that refusal, the Facebook login adds prompt=consent, so the permissions are asked
        // for again.
        assertEquals("consent", facebook.getQueryParameter("prompt"))
    }

    @Test
    fun emailConfirmationResendsTheLinkAndDismissesItsError() {
        val presenter = env.presenter<EmailConfirmationPresenter>().apply { state.observeForever {} }
        presenter.sendVerificationEmail("ann@example.com")
        env.waitFor("resent") { presenter.lastState.resent }
        assertEquals(1, env.server.signIn.sentLinks.size)

        // An empty address is refused: error is set and resent is false. dismissError then clears
        // the error again.
        presenter.sendVerificationEmail("")
        env.waitFor("refused") { presenter.lastState.error != null }
        assertFalse(presenter.lastState.resent)
        presenter.dismissError()
        env.waitFor("dismissed") { presenter.lastState.error == null }
    }

    @Test
    fun theEmailedCodeFinishesSignInWithTheSyncedAccount() {
        // account is nullable, so the assertions read it with safe calls.
        val account = env.signIn("ann@example.com")

        assertEquals("ann@example.com", account?.emailAddress)
        assertTrue(env.module.isUserSignedIn())
        // The auth manager's user is expected to be a JWT user, and the Realm app's current user
        // to share the account's id.
        assertEquals(User.Type.JWT_TOKEN, env.firstOf(env.authManager.user())?.type)
        assertEquals(account?.id, env.realmApp.currentUser?.id)
        assertTrue("signInComplete" in env.delegate.calls)
    }

    @Test
    fun connectingStartsAnAnonymousSessionAndKeepsASignedInOne() {
        // connectRealmApp is wrapped in a flow so firstOf can run it. Before any sign-in it yields
        // an anonymous user.
        val anonymous = env.firstOf(flow { emit(env.module.connectRealmApp()) })
        assertEquals(User.Type.ANONYMOUS, anonymous?.type)

        val account = env.signIn("ann@example.com")
        val connected = env.firstOf(flow { emit(env.module.connectRealmApp()) })
        // After sign-in, connecting again returns the signed-in JWT user rather than a new
        // anonymous one.
        assertEquals(User(account!!.id, User.Type.JWT_TOKEN), connected)
    }

    @Test
    fun myAccountSavesTheProfileThenDeletesTheAccount() {
        val userId = env.signIn("ann@example.com")!!.id
        val presenter = env.presenter<MyAccountPresenter>().apply { state.observeForever {} }
        env.waitFor("account loaded") { presenter.lastState.account != null }
        // Polls until 1.2 s of wall time have passed, giving the account's sync time to settle
        // before the form is edited. With nothing changed yet, the CTA stays off.
        val settled = System.currentTimeMillis() + 1200
        env.waitFor("sync settled") { System.currentTimeMillis() > settled }
        assertEquals("ann@example.com", presenter.lastState.email)
        assertFalse(presenter.lastState.ctaEnabled)

        presenter.trigger(MyAccountAction.FirstNameChanged("Ann"))
        presenter.trigger(MyAccountAction.LastNameChanged("Lee"))
        // The month argument is zero-based: 1990, 2, 7 is stored as "1990-03-07T00:00:00Z".
        presenter.trigger(MyAccountAction.BirthdayChanged(1990, 2, 7))
        presenter.trigger(MyAccountAction.EmailSubscriptionChanged(true))
        env.waitFor("form filled") { presenter.lastState.ctaEnabled && presenter.lastState.emailSubscription }
        presenter.trigger(MyAccountAction.UpdateProfile)
        env.waitFor("saved") { presenter.lastState.updateSuccessful }
        val saved = env.server.state.find("User", userId)!!
        assertEquals("Lee", saved["lastName"].asString)
        assertEquals("1990-03-07T00:00:00Z", saved["dateOfBirth"].asString)
        assertTrue(saved["marketingOptIn"].asBoolean)
        env.waitFor("change synced back") { presenter.lastState.account?.firstName == "Ann" }

        presenter.trigger(MyAccountAction.DeleteAccount)
        env.waitFor("signed out") { env.delegate.calls.any { it.startsWith("signOutTriggered Overview") } }
        assertEquals(
            "signOutTriggered Overview(accountDeletionSuccess=true, showAlreadySignedInError=false)",
            env.delegate.calls.last { it.startsWith("signOutTriggered") }
        )
        assertNull(env.server.state.find("User", userId))
        assertFalse(env.module.isUserSignedIn())
    }

    @Test
    fun deletingWithoutATokenLeavesTheAuthorizationHeaderOut() {
        // Starts as "none", so a null afterwards proves the route ran and saw no header. An
        // unreached route would leave "none" and fail the assertion.
        var authorization: String? = "none"
        env.server.route("DELETE", "identity/1/user/{userId}") { authorization = it.header("Authorization"); BackendServer.Response(204) }
        // RestController is built directly with the app's API base URL, and deleteAccount gets a
        // null token for user "u1". The route answers 204, and the flow's first value is expected
        // to be true.
        assertTrue(env.firstOf(RestController(env.okHttpClient, env.context.getString(R.string.api_base_url)).deleteAccount(null, "u1")))
        assertNull(authorization)
    }

    @Test
    fun profileSetupAsksForTheMissingNamesAndSavesThem() {
        val account = env.signIn("bob@example.com")!!
        val presenter = env.presenter<ProfileSetupPresenter>().apply { state.observeForever {} }
        // userAttributes names the fields the screen asks for; both names are required here.
        presenter.userAttributes = listOf(RequiredUserAttribute.FIRST_NAME, RequiredUserAttribute.LAST_NAME)
        presenter.trigger(ProfileSetupAction.Load(account))
        presenter.trigger(ProfileSetupAction.FirstNameChanged("Bob"))
        // A last name of a single space keeps the CTA off; this is checked once the state holds
        // the space.
        presenter.trigger(ProfileSetupAction.LastNameChanged(" "))
        env.waitFor("names typed") { presenter.lastState.lastName == " " }
        assertFalse(presenter.lastState.ctaEnabled)

        presenter.trigger(ProfileSetupAction.LastNameChanged("Ray"))
        env.waitFor("complete") { presenter.lastState.ctaEnabled }
        presenter.trigger(ProfileSetupAction.CompleteProfile)
        env.waitFor("profile complete") { "profileComplete" in env.delegate.calls }
        assertEquals("Ray", env.server.state.find("User", account.id)!!["lastName"].asString)
        assertFalse(presenter.lastState.ctaEnabled)
    }

    @Test
    fun signOutFromTheOverviewReturnsToAnAnonymousSession() {
        env.signIn("ann@example.com")
        val presenter = env.presenter<OverviewPresenter>().apply { state.observeForever {} }
        // Sign-out from Overview reports signOutTriggered with null, clears the refresh token and
        // falls back to an anonymous user.
        presenter.trigger(OverviewAction.SignOut)

        env.waitFor("signed out") { "signOutComplete" in env.delegate.calls }
        assertTrue("signOutTriggered null" in env.delegate.calls)
        assertFalse(env.module.isUserSignedIn())
        assertNull(env.authManager.tokenStorage.refreshToken)
        assertEquals(User.Type.ANONYMOUS, env.firstOf(env.authManager.user())?.type)
    }

    @Test
    fun aFailedSignOutIsRetriedOnReconnect() {
        env.signIn("ann@example.com")
        // With the server down, signOutUser cannot complete. The module instead hands the delegate
        // a reconnectAction, and no user is returned while it waits.
        env.server.stop()
        env.module.signOutUser()

        env.waitFor("retry registered") { env.delegate.reconnectAction != null }
        assertNull(env.firstOf(env.authManager.user()))
        assertFalse("signOutComplete" in env.delegate.calls)

        val restarted = BackendServer().start()
        try {
            env.delegate.reconnectAction!!.invoke()
            env.waitFor("signed out") { "signOutComplete" in env.delegate.calls }
            assertEquals(User.Type.ANONYMOUS, env.firstOf(env.authManager.user())?.type)
        } finally {
            restarted.stop()
        }
    }

    @Test
    fun anExpiredTokenIsRenewedOnceAndARefusedRefreshStopsAtTheLimit() {
        env.signIn("ann@example.com")
        var hits = 0
        env.server.route("GET", "test/protected") { request ->
            hits++
            if (env.server.userIdOf(request) != null) BackendServer.Response.json(JsonObject())
            else BackendServer.Response.error(401, "unauthorized")
        }
        // Runs the request on another thread while waitFor polls for its Result. A failure is
        // rethrown here; otherwise the status code is returned.
        fun call(): Int {
            var code: Result<Int>? = null
            thread {
                code = runCatching {
                    env.okHttpClient.newCall(Request.Builder().url("http://127.0.0.1:8090/test/protected").build())
                        .execute().use { it.code }
                }
            }
            env.waitFor("response") { code != null }
            return code!!.getOrThrow()
        }

        env.authManager.tokenStorage.accessToken = "expired"
        // An expired access token first gets a 401, then one refresh and a retry. That makes two
        // hits, and the stored access token is replaced.
        assertEquals(200, call())
        assertEquals(2, hits)
        assertNotEquals("expired", env.authManager.tokenStorage.accessToken)

        hits = 0
        env.authManager.tokenStorage.accessToken = "expired"
        // With the refresh token also refused, the route is hit MAX_FAILURES_ALLOWED + 1 times
        // before the 401 is returned. The delegate then hears invalidRefreshToken, and the refresh
        // token is cleared.
        env.authManager.tokenStorage.refreshToken = "revoked"
        assertEquals(401, call())
        assertEquals(MAX_FAILURES_ALLOWED + 1, hits)
        assertTrue("invalidRefreshToken" in env.delegate.calls)
        assertNull(env.authManager.tokenStorage.refreshToken)
    }
}
