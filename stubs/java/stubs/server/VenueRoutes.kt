// Part of the backend stand-in: the audio SDK's venue list (com.pririto.sdk.engine.VenueNetworkManager), from the seed's "venues".
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun BackendServer.venueRoutes() {
    route("POST", "venues/api") { req ->
        val body = req.json()
        val env = body["env"]?.asString ?: "production"
        val networks = JsonArray()
        state.data["venues"]?.asJsonArray?.map { it.asJsonObject }
            ?.filter { (it["env"]?.asString ?: "production") == env }
            ?.forEach { networks.add(it.deepCopy().apply { remove("env") }) }
        BackendServer.Response.json(JsonObject().apply {
            addProperty("status_code", 200)
            addProperty("success", body["id"]?.asString.isNullOrEmpty().not())
            add("response", JsonObject().apply {
                add("venueNetworks", networks)
                addProperty("version", state.version)
            })
        })
    }
}
