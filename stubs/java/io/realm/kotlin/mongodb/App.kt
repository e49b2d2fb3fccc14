// Stand-in for Realm Kotlin's App Services client (io.realm.kotlin.mongodb): login and sync downloads over HTTP from the backend stand-in (stubs.server.BackendServer).
package io.realm.kotlin.mongodb

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.exceptions.AppException
import io.realm.kotlin.mongodb.exceptions.ConnectionException
import io.realm.kotlin.mongodb.sync.SubscriptionSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AppConfiguration private constructor(val appId: String, val baseUrl: String) {
    class Builder(private val appId: String) {
        private var baseUrl: String? = null
        fun baseUrl(url: String) = apply { baseUrl = url.trimEnd('/') }
        /**
         * A configuration built without baseUrl throws IllegalStateException in this stub, unlike
         * Realm Kotlin, whose builder falls back to the public App Services endpoint.
         */
        fun build() = AppConfiguration(appId, checkNotNull(baseUrl) { "The App's baseUrl is a setting (realm_base_url)" })
    }
}

class App private constructor(val configuration: AppConfiguration) {
    private val users = ArrayList<User>()

    /** The user that logged in last and hasn't logged out. */
    val currentUser: User? get() = synchronized(users) { users.lastOrNull() }

    suspend fun login(credentials: Credentials): User = withContext(Dispatchers.IO) {
        if (credentials.provider == Credentials.ANONYMOUS) {
            synchronized(users) { users.lastOrNull { u -> u.identities.any { it.provider == Credentials.ANONYMOUS } } }
                ?.let { return@withContext loggedIn(it) }
        }
        val body = JsonObject().apply {
            addProperty("provider", credentials.provider)
            credentials.token?.let { addProperty("token", it) }
        }
        val json = call("POST", "login", body).asJsonObject
        loggedIn(User(
            this@App,
            json["user_id"].asString,
            json["identities"].asJsonArray.map { UserIdentity(it.asJsonObject["id"].asString, it.asJsonObject["provider_type"].asString) },
            json["custom_data"]?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.associate { (k, v) -> k to plain(v) }
        ))
    }

    private fun loggedIn(user: User): User = synchronized(users) {
        users.removeAll { it.id == user.id }
        users.add(user)
        user
    }

    internal fun logOut(user: User) {
        synchronized(users) { users.remove(user) }
    }

    internal class Download(val version: Long, val objects: Map<String, List<JsonObject>>)

    /** The objects of [classes] that [user] may see, or null when nothing changed since [since]. */
    internal fun download(user: User, classes: Set<String>, since: Long): Download? {
        val json = call("GET", "sync/${user.id}?since=$since&classes=" + URLEncoder.encode(classes.joinToString(","), "UTF-8"), null)
            .asJsonObject
        if (json["unchanged"]?.asBoolean == true) return null
        return Download(json["version"].asLong, json["objects"].asJsonObject.entrySet()
            .associate { (name, list) -> name to list.asJsonArray.map { it.asJsonObject } })
    }

    private fun call(method: String, path: String, body: JsonElement?): JsonElement {
        try {
            val connection = URL("${configuration.baseUrl}/realm/app/${configuration.appId}/$path").openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val ok = connection.responseCode in 200..299
            val text = (if (ok) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
            if (!ok) throw AppException("[${connection.responseCode}] $text")
            return JsonParser.parseString(text)
        } catch (e: IOException) {
            throw ConnectionException(e.toString(), e)
        }
    }

    private fun plain(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonPrimitive && json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.isJsonPrimitive && json.asJsonPrimitive.isNumber -> json.asNumber
        json.isJsonPrimitive -> json.asString
        else -> json.toString()
    }

    companion object {
        fun create(configuration: AppConfiguration): App = App(configuration)
    }
}

class UserIdentity(val id: String, val provider: String)

class User internal constructor(
    val app: App,
    val id: String,
    val identities: List<UserIdentity>,
    val customData: Map<String, Any?>?
) {
    suspend fun logOut() = app.logOut(this)
}

class Credentials private constructor(internal val provider: String, internal val token: String?) {
    companion object {
        internal const val ANONYMOUS = "anon-user"
        /**
         * Logging in with these credentials reuses the last anonymous user still logged in, if
         * there is one; Realm Kotlin's anonymous() also takes a reuseExisting flag that can force
         * a new anonymous user, which this stub cannot.
         */
        fun anonymous(): Credentials = Credentials(ANONYMOUS, null)
        fun jwt(jwtToken: String): Credentials = Credentials("custom-token", jwtToken)
    }
}

val Realm.subscriptions: SubscriptionSet<Realm> get() = SubscriptionSet(this)
