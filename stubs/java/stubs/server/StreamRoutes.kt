// Part of the backend stand-in: the stream module's REST calls (module/stream/data/rest/service/StreamService.kt).
package stubs.server

import com.google.gson.JsonObject

fun BackendServer.streamRoutes() {
    route("POST", "stream/1/feedback") { req ->
        val body = req.json()
        if (body.string("comment").isNullOrBlank()) return@route BackendServer.Response.error(400, "bad_request", "comment is required")
        state.put("Feedback", body.deepCopy().apply {
            addProperty("_id", ServerState.newId())
            addProperty("createdAt", ServerState.now())
        })
        BackendServer.Response(200)
    }

    route("POST", "stream/1/schedule/{scheduleId}/reaction") { req ->
        val scheduleId = req.params.getValue("scheduleId")
        val value = req.json().string("value") ?: return@route BackendServer.Response.error(400, "bad_request", "value is required")
        if (state.find("StreamMediaSchedule", scheduleId) == null) {
            return@route BackendServer.Response.error(404, "not_found", "no schedule $scheduleId")
        }
        state.put("Reaction", JsonObject().apply {
            addProperty("_id", ServerState.newId())
            addProperty("scheduleId", scheduleId)
            addProperty("value", value)
        })
        BackendServer.Response(200)
    }
}
