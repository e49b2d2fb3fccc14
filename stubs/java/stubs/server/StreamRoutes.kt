// Part of the backend stand-in: the stream module's REST calls (module/stream/data/rest/service/StreamService.kt) and the artwork files the seed names.
package stubs.server

import com.google.gson.JsonObject
import java.io.File
import java.net.URLConnection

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

    // The artwork the seed's image URLs name (files in stubs/data/assets)
    route("GET", "assets/{name}") { req ->
        val name = req.params.getValue("name")
        val file = File(dataDir, "assets/$name").takeIf { it.isFile }
            ?: return@route BackendServer.Response.error(404, "not_found", "no asset $name")
        BackendServer.Response(200, contentType = URLConnection.guessContentTypeFromName(name), bytes = file.readBytes())
    }
}
