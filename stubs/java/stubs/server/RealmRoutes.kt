// Part of the backend stand-in: the server side of Realm App Services for the Realm stand-in (io.realm.kotlin.mongodb): login and flexible-sync downloads.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun BackendServer.realmRoutes() {
    route("POST", "realm/app/{appId}/login") { req ->
        val body = req.json()
        when (body["provider"]?.asString) {
            "anon-user" -> BackendServer.Response.json(realmUser(ServerState.newId(), ServerState.newId(), "anon-user"))
            "custom-token" -> {
                val claims = signIn.claims(body["token"]?.asString.orEmpty())
                    ?: return@route BackendServer.Response.error(401, "invalid_token", "unknown or expired token")
                BackendServer.Response.json(realmUser(claims[USER_ID_CLAIM].asString, claims["sub"].asString, "custom-token"))
            }
            else -> BackendServer.Response.error(400, "unknown_provider")
        }
    }

    route("GET", "realm/app/{appId}/sync/{userId}") { req ->
        val version = state.version
        if (req.query["since"]?.toLongOrNull() == version) {
            return@route BackendServer.Response.json(JsonObject().apply { addProperty("unchanged", true) })
        }
        val objects = JsonObject()
        req.query["classes"].orEmpty().split(',').filter { it.isNotEmpty() }
            .forEach { objects.add(it, state.visibleTo(req.params.getValue("userId"), it)) }
        BackendServer.Response.json(JsonObject().apply {
            addProperty("version", version)
            add("objects", objects)
        })
    }
}

private fun BackendServer.realmUser(userId: String, identity: String, provider: String) = JsonObject().apply {
    addProperty("user_id", userId)
    add("identities", JsonArray().apply {
        add(JsonObject().apply {
            addProperty("id", identity)
            addProperty("provider_type", provider)
        })
    })
    // Every user gets this same seeded custom_data object, whereas Realm App Services reads each
    // user's custom data from that user's own document in a linked collection.
    add("custom_data", state.data["userCustomData"]?.asJsonObject ?: JsonObject())
}
