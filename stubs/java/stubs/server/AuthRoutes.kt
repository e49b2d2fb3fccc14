// Part of the backend stand-in: the sign-in service as the Auth0 Android library calls it (passwordless start, code exchange, refresh, userinfo), issuing unsigned JWTs.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** The claim that carries the app's user id (module/account/data/rest/model/JWTToken.kt). */
const val USER_ID_CLAIM = "https://tsxent.com/user-id"

class SignInState {
    class Account(val email: String, val userId: String, val sub: String)

    val accounts = ConcurrentHashMap<String, Account>()
    /** The last code sent to each address. */
    val codes = ConcurrentHashMap<String, String>()
    /** The links sent by email, as the mail app would open them, newest last. */
    val sentLinks: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    private val accessTokens = ConcurrentHashMap.newKeySet<String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    /** Seconds an access token lives. */
    var tokenLifetime = 3600L

    fun account(email: String) = accounts.getOrPut(email.lowercase()) {
        Account(email.lowercase(), ServerState.newId(), "email|" + ServerState.newId())
    }

    /** The claims of an access token this server issued and that hasn't expired, or null. */
    fun claims(token: String): JsonObject? {
        if (token !in accessTokens) return null
        val claims = decode(token)
        return claims.takeIf { it["exp"].asLong > System.currentTimeMillis() / 1000 }
    }

    fun revoke(userId: String) {
        accessTokens.removeIf { decode(it)[USER_ID_CLAIM]?.asString == userId }
        refreshTokens.values.removeIf { accounts[it]?.userId == userId }
        accounts.values.removeIf { it.userId == userId }
    }

    fun credentials(account: Account, issuer: String, audience: String?, clientId: String?, scope: String?) = JsonObject().apply {
        val now = System.currentTimeMillis() / 1000
        val claims = JsonObject().apply {
            addProperty("iss", "$issuer/")
            addProperty("sub", account.sub)
            addProperty("aud", audience ?: clientId)
            addProperty("iat", now)
            addProperty("exp", now + tokenLifetime)
            addProperty(USER_ID_CLAIM, account.userId)
            addProperty("email", account.email)
        }
        val access = jwt(claims)
        accessTokens.add(access)
        val refresh = ServerState.newId()
        refreshTokens[refresh] = account.email
        addProperty("access_token", access)
        addProperty("id_token", jwt(claims.deepCopy().apply { addProperty("aud", clientId) }))
        // A refresh token is issued on every exchange, whatever the scope; Auth0 returns one only
        // when offline_access is requested and allowed.
        addProperty("refresh_token", refresh)
        addProperty("token_type", "Bearer")
        addProperty("expires_in", tokenLifetime)
        scope?.let { addProperty("scope", it) }
    }

    /** Exchanges a refresh token; each one works once (rotation). */
    fun useRefreshToken(token: String): Account? = refreshTokens.remove(token)?.let { accounts[it] }

    private fun jwt(claims: JsonObject): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // Auth0 signs its tokens (RS256 or HS256); these carry alg none and an empty signature
        // part.
        return encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toString().toByteArray()) + "."
    }

    private fun decode(token: String): JsonObject =
        JsonParser.parseString(Base64.getUrlDecoder().decode(token.split('.')[1]).decodeToString()).asJsonObject
}

fun BackendServer.authRoutes() {
    route("POST", "passwordless/start") { req ->
        val body = req.json()
        // Auth0 requires client_id and connection and sends the mail itself; this stub ignores all
        // fields but email, stores the code, records the link in sentLinks and prints it.
        val email = body["email"]?.asString.orEmpty().trim()
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return@route BackendServer.Response.error(400, "bad.email", "Invalid email address")
        }
        val code = Random.nextInt(100000, 1000000).toString()
        signIn.codes[email.lowercase()] = code
        val link = "https://auth.prod.app.example/android/com.jalrovio.android.app/email?code=$code&email=" +
            URLEncoder.encode(email, "UTF-8")
        signIn.sentLinks.add(link)
        println("Backend stand-in: sign-in link for $email: $link")
        BackendServer.Response.json(JsonObject().apply {
            addProperty("_id", signIn.account(email).sub.substringAfter('|'))
            addProperty("email", email)
            addProperty("email_verified", false)
        })
    }

    route("POST", "oauth/token") { req ->
        val body = req.json()
        val clientId = body["client_id"]?.asString
        val audience = body["audience"]?.asString
        val scope = body["scope"]?.asString
        when (body["grant_type"]?.asString) {
            "http://auth0.com/oauth/grant-type/passwordless/otp" -> {
                // Auth0 also checks client_id and realm for this grant; this stub ignores both and
                // checks only the address and code.
                val email = (body["username"] ?: body["email"])?.asString.orEmpty().lowercase()
                val code = body["otp"]?.asString
                if (code == null || signIn.codes[email] != code) {
                    return@route BackendServer.Response.error(403, "invalid_grant", "Wrong email or verification code.")
                }
                signIn.codes.remove(email)
                val account = signIn.account(email)
                ensureUser(account)
                BackendServer.Response.json(signIn.credentials(account, req.baseUrl, audience, clientId, scope))
            }
            "refresh_token" -> {
                // Each refresh token works once here; Auth0 allows reuse unless rotation is turned
                // on.
                val account = signIn.useRefreshToken(body["refresh_token"]?.asString.orEmpty())
                    ?: return@route BackendServer.Response.error(403, "invalid_grant", "Unknown or invalid refresh token.")
                BackendServer.Response.json(signIn.credentials(account, req.baseUrl, audience, clientId, scope))
            }
            else -> BackendServer.Response.error(403, "unsupported_grant_type")
        }
    }

    route("GET", "userinfo") { req ->
        val claims = signIn.claims(req.bearer.orEmpty())
            ?: return@route BackendServer.Response.error(401, "invalid_token", "Unauthorized")
        BackendServer.Response.json(JsonObject().apply {
            addProperty("sub", claims["sub"].asString)
            addProperty("email", claims["email"].asString)
            addProperty("email_verified", true)
            addProperty("name", claims["email"].asString)
        })
    }
}

/** The account's User object (synced to the account module), made at first sign-in. */
private fun BackendServer.ensureUser(account: SignInState.Account) {
    if (state.find("User", account.userId) != null) return
    state.put("User", JsonObject().apply {
        addProperty("_id", account.userId)
        addProperty("email", account.email)
        addProperty("createdAt", ServerState.now())
    })
}

/** The app user id of a request's bearer token, or null. */
fun BackendServer.userIdOf(req: BackendServer.Request): String? = signIn.claims(req.bearer.orEmpty())?.get(USER_ID_CLAIM)?.asString
