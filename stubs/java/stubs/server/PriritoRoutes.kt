// Part of the backend stand-in: the venue streaming server that the audio SDK's native-engine stand-in (stubs/java/com/pririto/sdk/engine/jni) reads: show metadata and server list.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant

fun BackendServer.priritoRoutes() {
    // The show: one mix per stream content scheduled now, the venue's outputs and latency
    route("GET", "pririto/metadata") { req ->
        val now = Instant.now()
        val channels = JsonArray()
        state.objects("StreamMediaSchedule")
            .filter { Instant.parse(it["startTime"].asString) <= now && Instant.parse(it["endTime"].asString) > now }
            .mapNotNull { it["content"]?.asJsonObject }
            .forEach { content ->
                channels.add(JsonObject().apply {
                    addProperty("name", content["contentId"]?.asString)
                    addProperty("title", content["title"]?.asString)
                    addProperty("description", content["subTitle"]?.asString)
                    addProperty("image", content.string("imageUrl"))
                    addProperty("active", true)
                })
            }
        val venue = connectedVenue(req)
        val show = JsonObject().apply {
            addProperty("name", venue?.get("venue")?.asString ?: "")
            addProperty("venue", venue?.get("id")?.asString ?: "")
            add("metadata", JsonObject().apply {
                addProperty("cover", channels.firstOrNull()?.asJsonObject?.string("image"))
                add("channels", channels)
            })
        }
        val outputs = venue?.get("allowedOutputTypes")?.asJsonArray ?: JsonArray().apply {
            listOf("builtInSpeaker", "wiredHeadset", "bluetoothA2DP", "bluetoothHFP", "bluetoothLE").forEach { add(it) }
        }
        BackendServer.Response.json(JsonObject().apply {
            add("showInfo", JsonObject().apply { add("shows", JsonArray().apply { add(show) }) })
            add("audioEngine", JsonObject().apply {
                add("conf", JsonObject().apply {
                    add("server", JsonObject().apply {
                        add("allowedOutputTypes", outputs)
                        add("latency", JsonObject())
                    })
                })
            })
            addProperty("minPacketMapLatency", 4800)
            addProperty("minSuggestedLatency", 4800)
        })
    }

    // At capacity once the current listeners reach the venue's capacity (no capacity: never)
    route("GET", "pririto/servers") { req ->
        val listeners = state.objects("StreamMediaCurrentStream").firstOrNull()?.get("activeListeners")?.asLong ?: 0L
        val capacity = connectedVenue(req)?.get("capacity")?.asLong
        BackendServer.Response.json(JsonObject().apply {
            add("servers", JsonArray())
            addProperty("at_capacity", capacity != null && listeners >= capacity)
        })
    }
}

/** The venue whose streaming server was asked: the one whose carrier is the address the request came to. */
private fun BackendServer.connectedVenue(req: BackendServer.Request): JsonObject? =
    state.data["venues"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { venue ->
        venue["network"]?.asJsonObject?.get("carriers")?.asJsonArray
            ?.any { carrier -> carrier.asJsonObject.let { "${it.string("ipAddress")}:${it.string("port")}" } == req.header("Host") } == true
    }
