// Part of the backend stand-in: Segment's settings CDN and batch upload, keeping the events it receives.
package stubs.server

import com.google.gson.JsonObject

fun BackendServer.segmentRoutes() {
    route("GET", "segment/projects/{writeKey}/settings") { req ->
        BackendServer.Response.json(JsonObject().apply {
            add("integrations", JsonObject().apply {
                add("Segment.io", JsonObject().apply { addProperty("apiKey", req.params["writeKey"]) })
            })
        })
    }
    route("POST", "segment/b") { req ->
        val batch = req.json()["batch"]?.asJsonArray
        state.update("AnalyticsEvent", publish = false) { list -> batch?.forEach { list.add(it.asJsonObject) } }
        BackendServer.Response.json(JsonObject().apply { addProperty("success", true) })
    }
}
