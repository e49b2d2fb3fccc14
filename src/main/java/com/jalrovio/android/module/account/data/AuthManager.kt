/*
 * Handles sign-in for the account module: it runs Auth0 web or passwordless login, keeps the
 * access and refresh tokens in TokenStorage, and signs the Realm app in with the access token as a
 * JWT credential or anonymously. A MutableStateFlow of User is the shared state that the connect,
 * login and logout paths update, and user() exposes it. At startup connectRealmApp checks whether
 * the stored token is unexpired and matches a Realm identity, and refreshes it first when it does
 * not. refreshAccessToken writes renewed tokens back to storage. The module delegate hears about
 * completed sign-in and sign-out and about a rejected refresh token.
 */
package com.jalrovio.android.module.account.data

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.PasswordlessType
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.UserProfile
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.data.model.Auth0Configuration
import com.jalrovio.android.module.account.data.rest.token.RefreshTokenAuthenticator
import com.jalrovio.android.module.account.data.rest.token.TokenInterceptor
import com.jalrovio.android.module.account.data.rest.token.TokenStorage
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.ui.navigation.Route
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.Credentials
import io.realm.kotlin.mongodb.exceptions.ConnectionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import okhttp3.Authenticator
import okhttp3.Interceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * realmAppProvider is called again at each use instead of being cached, so tests can swap the App
 * it returns.
 */
class AuthManager(
    val config: Auth0Configuration,
    @get:VisibleForTesting
    var realmAppProvider: () -> App
): KoinComponent {

    /**
     * Both are resolved lazily from Koin under KOIN_QUALIFIER, on first access rather than at
     * construction.
     */
    private val moduleDelegate: AccountModule.Delegate by inject(KOIN_QUALIFIER)
    private val clock: Clock by inject(KOIN_QUALIFIER)

    /**
     * The current Realm user, or null while no session is established; it starts null until
     * connectRealmApp or a login emits.
     */
    private val userFlow = MutableStateFlow<User?>(null)

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var tokenStorage = TokenStorage()

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var auth0 = Auth0(config.clientId, config.domain)

    /**
     * This client wraps its own Auth0 instance built from the same config. The web login path
     * builds yet another client from auth0 for its profile request.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var apiClient = AuthenticationAPIClient(Auth0(config.clientId, config.domain))

    /**
     * The id comes from decoding the stored access token, so it is null when no token is stored or
     * decoding yields nothing.
     */
    val userId: String? get() {
        val token = tokenStorage.accessToken ?: return null
        return decodeJWT(token)?.id
    }

    /****************            Utils            ****************/

    fun createTokenAuthenticator(): Authenticator = RefreshTokenAuthenticator(this, tokenStorage)
    /**
     * fallbackAuth is handed to the interceptor unchanged and may be null.
     */
    fun createTokenInterceptor(fallbackAuth: (() -> String?)? = null): Interceptor {
        return TokenInterceptor(tokenStorage, fallbackAuth)
    }

    /****************      Connect/Disconnect Realm      ****************/

    suspend fun connectRealmApp(): User {
        var user: User? = null
        val accessToken = tokenStorage.accessToken
        if (accessToken != null) {
            val token = decodeJWT(accessToken)
            // exp is compared in epoch seconds with the clock's current time, and a missing token
            // or exp counts as -1, i.e. expired. For example, exp 1000 against a current time of
            // 1200 gives expired.
            val isTokenExpired = (token?.exp ?: -1L) < clock.systemOffsetDateTime.toEpochSecond()
            // The session counts as matching only when an identity of Realm's current user has the
            // token's sub as its id; with no current user this is false.
            val credentialsFound = realmAppProvider().currentUser?.identities?.any { identity ->
                identity.id == token?.sub
            } ?: false

            // Valid path: the refresh runs on IO without being awaited. If Realm has no current
            // user here, user stays null and the anonymous fallback below applies.
            if (!isTokenExpired && credentialsFound) {
                // Session is still valid; refresh tokens in the background
                CoroutineScope(Dispatchers.IO).launch {
                    tokenStorage.refreshToken?.let { refreshToken ->
                        refreshAccessToken(refreshToken).first()
                    }
                }
                user = realmAppProvider().currentUser?.id?.let { id -> User(id, User.Type.JWT_TOKEN) }
            } else {
                // This path waits for the refresh; first() takes its single emission, which is
                // null when renewal failed, because refreshAccessToken's catch emits null.
                val refreshedAccessToken = tokenStorage.refreshToken?.let { refreshToken ->
                    refreshAccessToken(refreshToken).first()
                }

                // The old Realm user is logged out only when a new token will replace it. On a
                // failed refresh the current user is kept and reused below.
                if (refreshedAccessToken != null) {
                    realmAppProvider().currentUser?.logOut()
                }
                disconnectRealm()

                // Without a refreshed token the existing Realm user, or a new anonymous login, is
                // reported with type ANONYMOUS.
                user = if (refreshedAccessToken == null) {
                    val loggedIn = realmAppProvider().currentUser
                        ?: realmAppProvider().login(Credentials.anonymous())
                    User(loggedIn.id, User.Type.ANONYMOUS)
                } else {
                    try {
                        val loggedIn = realmAppProvider().login(Credentials.jwt(refreshedAccessToken))
                        User(loggedIn.id, User.Type.JWT_TOKEN)
                    } catch (signInFailedWithToken: Exception) {
                        // Connection failures propagate so the caller sees the offline case. Any
                        // other rejection of the JWT drops the tokens and signs in anonymously.
                        if (signInFailedWithToken is ConnectionException) {
                            throw signInFailedWithToken
                        }

                        // Drop stored tokens and fall back to an anonymous session
                        tokenStorage.clear()
                        val loggedIn = realmAppProvider().login(Credentials.anonymous())
                        User(loggedIn.id, User.Type.ANONYMOUS)
                    }
                }
            }
        }

        // Reached with user still null when no access token is stored or the valid path found no
        // Realm user.
        val connectedUser = user ?: run {
            val loggedIn = realmAppProvider().currentUser
                ?: realmAppProvider().login(Credentials.anonymous())
            User(loggedIn.id, User.Type.ANONYMOUS)
        }

        // The emit is launched on Main, so collectors may observe it after this function has
        // returned.
        CoroutineScope(Dispatchers.Main).launch { userFlow.emit(connectedUser) }
        return connectedUser
    }

    fun disconnectRealm() {
        CoroutineScope(Dispatchers.Main).launch { userFlow.emit(null) }
    }

    /****************           Get User          ****************/

    fun user(): Flow<User?> = userFlow

    /****************           Login            ****************/

    fun login(
        ssoService: AccountRepository.SSOService,
        forcePermissionRequest: Boolean = false,
        activity: Activity?
    ): Flow<Account> {
        // Fails immediately, before any flow is built.
        if (activity == null) {
            throw IllegalStateException("activity is null")
        }

        val builder = WebAuthProvider.login(auth0)
            .withConnection(ssoService.id)

        // Adds prompt=consent to the authorize request.
        if (forcePermissionRequest) {
            builder.withParameters(
                mapOf("prompt" to "consent")
            )
        }

        // transformLatest cancels the work for an earlier credentials emission when a newer one
        // arrives.
        return startFlow(
            builder
                .withScheme(config.scheme)
                .withAudience(config.audience)
                .withScope(config.scope),
            activity
        ).transformLatest { credentials ->
            tokenStorage.accessToken = credentials.accessToken
            // The stored refresh token is overwritten only when the response carries one; the
            // access token is always replaced.
            credentials.refreshToken?.let { tokenStorage.refreshToken = it }

            // Tokens are already stored when parsing fails, and the exception terminates the flow.
            val token = decodeJWT(credentials.accessToken) ?: throw Exception("Token parsing error")
            // Realm is signed in before the profile request, so a failed profile fetch still
            // leaves a JWT Realm session. A missing email becomes an empty string.
            realmLogin()
            emitAll(
                startFlow(
                    AuthenticationAPIClient(auth0).userInfo(credentials.accessToken)
                ).map { profile ->
                    Account(token.id, profile.email ?: "")
                }
            )
        }
    }

    /**
     * Resumes with true on success or throws the AuthenticationException; it never returns false.
     */
    suspend fun sendPasswordlessEmail(email: String): Boolean = suspendCancellableCoroutine { continuation ->
        apiClient.passwordlessWithEmail(email, PasswordlessType.ANDROID_LINK, "email")
            .start(object : Callback<Void?, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    continuation.resumeWithException(error)
                }

                override fun onSuccess(result: Void?) {
                    continuation.resume(true)
                }
            })
    }

    suspend fun loginWithPasswordlessCode(
        email: String,
        code: String
    ) = suspendCancellableCoroutine<Account> { continuation ->
        apiClient.loginWithEmail(email, code)
            .setAudience(config.audience)
            .setScope(config.scope)
            .start(object : Callback<com.auth0.android.result.Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    continuation.resumeWithException(error)
                }

                // Tokens are stored before the token is decoded, so a parse error leaves them in
                // storage.
                override fun onSuccess(result: com.auth0.android.result.Credentials) {
                    tokenStorage.accessToken = result.accessToken
                    result.refreshToken?.let {
                        tokenStorage.refreshToken = it
                    }

                    val token = decodeJWT(result.accessToken)
                    if (token == null) {
                        continuation.resumeWithException(Exception("Token parsing error"))
                        return
                    }

                    apiClient.userInfo(result.accessToken)
                        .start(object : Callback<UserProfile, AuthenticationException> {
                            override fun onFailure(error: AuthenticationException) {
                                continuation.resumeWithException(error)
                            }

                            override fun onSuccess(profile: UserProfile) {
                                // The callback cannot suspend, so realmLogin runs in a Main
                                // coroutine. If it fails, the tokens are cleared before the error
                                // is resumed.
                                CoroutineScope(Dispatchers.Main).launch {
                                    try {
                                        realmLogin()
                                        continuation.resume(
                                            Account(
                                                token.id,
                                                profile.email ?: ""
                                            )
                                        )
                                    } catch (realmLoginError: Throwable) {
                                        tokenStorage.clear()
                                        continuation.resumeWithException(realmLoginError)
                                    }
                                }
                            }
                        })
                }
            })
    }

    /****************            Logout            ****************/

    fun logout(postSignOutRoute: Route? = null) {
        // The delegate is notified first, then the tokens are cleared synchronously, and the Realm
        // session is cleared asynchronously afterwards.
        moduleDelegate.signOutTriggered(postSignOutRoute)

        tokenStorage.clear()
        CoroutineScope(Dispatchers.Main).launch { clearSession() }
    }

    /**
     * Returns the access token captured before clearing, or null if none was stored, after storage
     * and session are both cleared.
     */
    suspend fun deleteAccount(): String? {
        val accessToken = tokenStorage.accessToken

        // immediately clear storage and session
        tokenStorage.clear()
        clearSession()

        return accessToken
    }

    /****************              Shared             ****************/

    @VisibleForTesting
    suspend fun realmLogin() {
        // Does nothing when no access token is stored: no login, no emit and no delegate call.
        val loggedIn = realmAppProvider().login(Credentials.jwt(tokenStorage.accessToken ?: return))
        userFlow.emit(User(loggedIn.id, User.Type.JWT_TOKEN))
        moduleDelegate.signInComplete()
    }

    internal suspend fun clearSession() {
        try {
            // After logout a fresh anonymous login guarantees a Realm user, which is then
            // published as ANONYMOUS.
            realmAppProvider().currentUser?.logOut()
            if (realmAppProvider().currentUser == null) {
                realmAppProvider().login(Credentials.anonymous())
            }
            userFlow.emit(
                realmAppProvider().currentUser?.let { u ->
                    User(u.id, User.Type.ANONYMOUS)
                }
            )

            moduleDelegate.signOutComplete()
        } catch (e: Throwable) {
            // On failure the user becomes null, and clearSession is re-run through the delegate's
            // reconnect hook.
            Timber.e(e)

            // Clear the current user and retry once a connection is available again
            CoroutineScope(Dispatchers.Main).launch { userFlow.emit(null) }
            moduleDelegate.registerReconnectAction {
                CoroutineScope(Dispatchers.Main).launch { clearSession() }
            }
        }
    }

/****************              Token refresh             ****************/

    fun refreshAccessToken(refreshToken: String): Flow<String?> {
        // Successful renewals are written to storage and mapped to the new access token. Any error
        // is logged and turned into a single null. A 403 also clears storage and tells the
        // delegate. The flow is shared in a new Main scope with no replay, so a subscriber joining
        // after the emission gets nothing.
        return startFlow(apiClient.renewAuth(refreshToken))
            .onEach { credentials ->
                tokenStorage.accessToken = credentials.accessToken
                credentials.refreshToken?.let { tokenStorage.refreshToken = it }
            }
            .map { credentials ->
                credentials.accessToken as String?
            }
            .catch { e ->
                Timber.e(e)

                // If 403 error, reset tokens
                if (e is AuthenticationException && e.statusCode == 403) {
                    tokenStorage.clear(true)
                    moduleDelegate.invalidRefreshToken()
                }
                emit(null)
            }
            .shareIn(
                CoroutineScope(Dispatchers.Main),
                SharingStarted.WhileSubscribed(),
                replay = 0
            )
    }
}
