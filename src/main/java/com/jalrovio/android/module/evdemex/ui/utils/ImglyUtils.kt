/*
 * Builds and inspects editor settings JSON for an order's video. processImglyJson returns JSON
 * already stored on the order if there is any. Otherwise it builds a trim and/or transform
 * operation from the video details and wraps them with the image size and meta data. When there is
 * nothing to describe, it returns an empty string. imglyDecorateOperations parses such JSON into
 * ImglySettings and reports which text sprite kinds it contains.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import androidx.compose.ui.geometry.Offset
import com.google.gson.Gson
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.utils.toTransform
import org.json.JSONArray
import org.json.JSONObject
import org.threeten.bp.LocalDateTime
import timber.log.Timber

/**
 * Returns an empty string for a null order, a missing width or height, or when there is neither a
 * trim nor a transformation, so callers can treat empty as meaning no settings.
 */
fun processImglyJson(order: Order?): String {
    if (order == null) {
        return ""
    }
    val existingJson = order.videoDetails.imglySettingsJson
    // Non-empty stored JSON is returned unchanged and is not checked against the current trim or
    // transformation fields.
    if (!existingJson.isNullOrEmpty()) {
        return existingJson
    }

    val width = order.videoDetails.videoWidth
    val height = order.videoDetails.videoHeight

    if (width == null || height == null) {
        return ""
    }

    val trimStart = order.videoDetails.trimStart
    val trimEnd = order.videoDetails.trimEnd

    val operations = JSONArray()
    var hasOperations = false
    if (trimStart != null || trimEnd != null) {
        val operationOptions = JSONObject()
        if (trimStart != null) {
            // Each bound is scaled by 1,000,000, so a trimStart of 2 is written as 2000000. A
            // missing bound is left out of the options.
            operationOptions.put("startTime", trimStart * 1000000)
        }
        if (trimEnd != null) {
            operationOptions.put("endTime", trimEnd * 1000000)
        }

        val trimOperation = JSONObject()
        trimOperation.put("options", operationOptions)
        trimOperation.put("type", "trim")
        operations.put(trimOperation)
        hasOperations = true
    }

    // A missing offset counts as no offset
    if (order.videoDetails.transformation.let { it != null && it.scale != 1f } ||
        order.videoDetails.transformation?.offset.let { it != null && it != Offset(0f, 0f) }
    ) {
        // The rectangle from toTransform is divided by the frame size, so the corners become
        // fractions: x 480 and width 960 in a 1920-wide frame give a start of 0.25 and an end of
        // 0.75.
        val transform = order.videoDetails.transformation.toTransform(width, height, 0)
        val startX = transform.x.toFloat() / width
        val startY = transform.y.toFloat() / height
        val endX = (transform.x + transform.width).toFloat() / width
        val endY = (transform.y + transform.height).toFloat() / height

        val startOption = JSONObject()
        startOption.put("x", startX);
        startOption.put("y", startY);

        val endOption = JSONObject()
        endOption.put("x", endX);
        endOption.put("y", endY);

        val operationOptions = JSONObject()
        operationOptions.put("start", startOption)
        operationOptions.put("end", endOption)
        operationOptions.put("rotation", 0)

        val transformOperation = JSONObject()
        transformOperation.put("options", operationOptions)
        transformOperation.put("type", "transform")
        operations.put(transformOperation)
        hasOperations = true
    }

    // Set root object even if only trim operation present
    if (hasOperations) {
        val settings = JSONObject()

        val image = JSONObject()
        image.put("height", height.toInt())
        image.put("type", "video")
        image.put("width", width.toInt())

        settings.put("image", image)

        val meta = JSONObject()
        // createdAt is the device's local time written without a zone offset.
        meta.put("createdAt", LocalDateTime.now().toString())
        meta.put("platform", "android")
        meta.put("version", "10.7.0")

        settings.put("meta", meta)
        settings.put("operations", operations)
        settings.put("version", "3.10.0")

        return settings.toString()
    }

    return ""
}

/**
 * A parse failure is logged and handled like settings with no operations, so malformed input
 * returns listOf("None"). Only the first sprite operation is checked. When both kinds are present,
 * "Text" is listed before "Text Design".
 */
fun imglyDecorateOperations(json: String): List<String> {
    val gson = Gson()
    val settings: ImglySettings? = try {
        gson.fromJson(json, ImglySettings::class.java)
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }

    val spritesOperation = settings?.operations?.firstOrNull {
        it.type == ImglySettings.TYPE_SPRITE
    }
    val sprites = spritesOperation?.options?.sprites
    val text = if (sprites?.any { it.type == ImglySettings.TYPE_TEXT } == true) "Text" else null
    val textDesign = if (sprites?.any { it.type == ImglySettings.TYPE_TEXT_DESIGN } == true) "Text Design" else null
    return if (text != null || textDesign != null) {
        listOfNotNull(text, textDesign)
    } else {
        listOf("None")
    }
}
