// Part of the backend stand-in: the account REST calls (module/account/data/rest/service/AccountService.kt) on the synced User objects.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

fun BackendServer.accountRoutes() {
    route("PATCH", "identity/1/user/{userId}") { req ->
        val userId = req.params.getValue("userId")
        authorized(req, userId)?.let { return@route it }
        val body = req.json()
        val user = state.update("User") { list ->
            list.firstOrNull { it["_id"].asString == userId }?.apply {
                body.string("firstName")?.let { addProperty("firstName", it) }
                body.string("lastName")?.let { addProperty("lastName", it) }
                body.string("dateOfBirth")?.let { addProperty("dateOfBirth", instantOf(it)) }
                body["marketingOptIn"]?.takeIf { !it.isJsonNull }?.let { addProperty("marketingOptIn", it.asBoolean) }
                addProperty("updatedAt", ServerState.now())
            }?.deepCopy()
        } ?: return@route BackendServer.Response.error(404, "not_found", "no user $userId")
        BackendServer.Response.json(JsonObject().apply {
            addProperty("id", userId)
            addProperty("email", user.string("email").orEmpty())
            addProperty("firstName", user.string("firstName").orEmpty())
            addProperty("lastName", user.string("lastName").orEmpty())
            addProperty("dateOfBirth", user.string("dateOfBirth").orEmpty())
            addProperty("marketingOptIn", user["marketingOptIn"]?.takeIf { !it.isJsonNull }?.asBoolean ?: false)
            add("acceptedAgreements", JsonArray().apply {
                state.objects("UserAcceptedLegalAgreement").filter { ServerState.OWNER_FIELDS.any { f -> it.string(f) == userId } }
                    .forEach { add(JsonObject().apply { addProperty("id", it.getAsJsonObject("legalAgreementId")?.string("_id") ?: it.string("_id")) }) }
            })
        })
    }

    route("DELETE", "identity/1/user/{userId}") { req ->
        val userId = req.params.getValue("userId")
        authorized(req, userId)?.let { return@route it }
        state.update("User") { list -> list.removeAll { it["_id"].asString == userId } }
        signIn.revoke(userId)
        BackendServer.Response(204)
    }
}

/**
 * Records [userId]'s acceptance of the agreements in [agreements] (`[{"id": ...}]`, as the app's requests carry them)
 * as synced UserAcceptedLegalAgreement objects, the link holding the LegalAgreement itself; an agreement accepted
 * before, or not known, adds none.
 */
fun BackendServer.acceptAgreements(userId: String, agreements: JsonElement?) {
    if (agreements == null || !agreements.isJsonArray) return
    for (agreement in agreements.asJsonArray.mapNotNull { state.find("LegalAgreement", it.asJsonObject.string("id").orEmpty()) }) {
        state.update("UserAcceptedLegalAgreement") { list ->
            if (list.none { it.string("realmUserId") == userId && it.getAsJsonObject("legalAgreementId")?.string("_id") == agreement.string("_id") }) {
                list.add(JsonObject().apply {
                    addProperty("_id", ServerState.newId())
                    addProperty("realmUserId", userId)
                    add("legalAgreementId", agreement)
                })
            }
        }
    }
}

/** Null when the bearer token belongs to [userId], else the error to answer. */
private fun BackendServer.authorized(req: BackendServer.Request, userId: String): BackendServer.Response? = when (userIdOf(req)) {
    null -> BackendServer.Response.error(401, "unauthorized", "missing or expired token")
    userId -> null
    else -> BackendServer.Response.error(403, "forbidden", "token of another user")
}

private fun instantOf(date: String): String = runCatching { Instant.parse(date) }
    .recoverCatching { OffsetDateTime.parse(date).toInstant() }
    .recoverCatching { LocalDate.parse(date).atStartOfDay().toInstant(ZoneOffset.UTC) }
    .getOrThrow().toString()
