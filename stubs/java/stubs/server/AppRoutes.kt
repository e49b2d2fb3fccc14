// Part of the backend stand-in: the app's push registration REST calls (app/data/rest/service/AppService.kt).
package stubs.server

import com.google.gson.JsonObject

fun BackendServer.appRoutes() {
    route("PUT", "notifications/1/register/{deviceId}") { req ->
        val body = req.json()
        if (body["token"]?.asString.isNullOrEmpty() || body["realmUserId"]?.asString.isNullOrEmpty()) {
            return@route BackendServer.Response.error(400, "bad_request", "token and realmUserId are required")
        }
        state.put("DeviceRegistration", body.deepCopy().apply { addProperty("_id", req.params["deviceId"]) })
        BackendServer.Response(200)
    }

    route("DELETE", "notifications/1/register/{deviceId}") { req ->
        val deviceId = req.params.getValue("deviceId")
        val registration = state.find("DeviceRegistration", deviceId)
            ?: return@route BackendServer.Response.error(404, "not_found", "no registration for $deviceId")
        if (registration["realmUserId"].asString != req.json()["realmUserId"]?.asString) {
            return@route BackendServer.Response.error(403, "forbidden", "registration belongs to another user")
        }
        state.update("DeviceRegistration") { list -> list.removeAll { it["_id"].asString == deviceId } }
        BackendServer.Response(200)
    }
}

/** JSON of a request body field, or null when absent or null. */
internal fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
