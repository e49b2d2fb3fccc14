/*
 * Keeps VideoDetails for each order id both in memory and as Gson JSON in private
 * SharedPreferences. On construction, each stored entry is parsed into the map and entries that
 * fail to parse are dropped, then the challenge-key entry is cleared. Adding writes to both
 * stores. Clearing deletes any decorated video file and then removes the entry from both stores.
 * Loading reads only the map.
 */
package com.jalrovio.android.module.evdemex.data

import android.content.Context
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type
import timber.log.Timber

class VideoDetailsCache(val context: Context) {

    companion object {
        /**
         * Builds a Gson that writes Uri as its string form and Offset as an object with x and y
         * fields, and reads both back the same way.
         */
        private fun createGson(): Gson {
            return GsonBuilder()
                .registerTypeAdapter(Uri::class.java, object : JsonDeserializer<Uri>, JsonSerializer<Uri> {
                    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Uri {
                        return Uri.parse(json?.asString.toString())
                    }

                    override fun serialize(src: Uri?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
                        return JsonPrimitive(src.toString())
                    }
                })
                .registerTypeAdapter(Offset::class.java, object : JsonDeserializer<Offset>, JsonSerializer<Offset> {
                    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Offset {
                        // Throws if the element is null or not an object, and a missing x or y
                        // field also throws.
                        val jsonObject = json!!.asJsonObject!!
                        return Offset(jsonObject["x"].asFloat, jsonObject["y"].asFloat)
                    }

                    override fun serialize(src: Offset?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("x", src?.x)
                        jsonObject.addProperty("y", src?.y)
                        return jsonObject
                    }
                })
                .create()
        }
    }

    /**
     * Read once, when the object is built, from every stored entry, and each value is turned into
     * a string before it is parsed.
     */
    private val detailsByOrderId: MutableMap<String, VideoDetails> =
        context.getSharedPreferences("evdeMex_videoDetails_cache", Context.MODE_PRIVATE)
            .all
            .mapValues {
                // A parse failure is logged and yields null, and a null stored value also parses
                // to null, so the filter below removes both.
                try { createGson().fromJson(it.value?.toString(), VideoDetails::class.java) } catch (t: Throwable) { Timber.e(t); null }
            }
            .filterValues { it != null } as MutableMap<String, VideoDetails>

    /**
     * Runs after the map is loaded, because clearCachedItem reads it, so each construction removes
     * the challenge-key entry and its decorated file.
     */
    init {
        clearCachedItem("evdeMex_videoDetailsCache_challengeKey")
    }

    /**
     * The map is updated at once, while edit applies the preference write asynchronously by
     * default.
     */
    fun addVideoDetails(orderId: String, videoDetails: VideoDetails) {
        detailsByOrderId[orderId] = videoDetails
        context.getSharedPreferences("evdeMex_videoDetails_cache", Context.MODE_PRIVATE)
            .edit { putString(orderId, createGson().toJson(videoDetails)) }
    }

    fun clearCachedItem(orderId: String) {
        // The file is deleted before the entry is dropped, since the URI can only be reached
        // through the entry.
        detailsByOrderId[orderId]?.let { videoDetails ->
            videoDetails.decoratedVideoUri?.let {
                try {
                    // The URI path is used as a file path, and any throw is logged without
                    // stopping the removal below.
                    File(it.path).delete()
                } catch (t: Throwable) {
                    Timber.e("Unable to delete decoratedVideoUri from VideoDetailsCache: $it")
                }
            }
        }
        // Preferences are only touched when the map held the key, so an unknown id does nothing.
        if (detailsByOrderId.remove(orderId) != null) {
            context.getSharedPreferences("evdeMex_videoDetails_cache", Context.MODE_PRIVATE)
                .edit { remove(orderId) }
        }
    }

    /**
     * Returns null for an order id with no entry.
     */
    fun loadVideoDetails(orderId: String): VideoDetails? = detailsByOrderId[orderId]
}

/**
 * Same value as the key cleared in the init block.
 */
const val VIDEO_DETAILS_CACHE_CHALLENGE_KEY = "evdeMex_videoDetailsCache_challengeKey"
