package com.jalrovio.android.module.evdemex.ui.screen.trim

import androidx.compose.runtime.State
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_DURATION
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.ImglySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.serializer._3.IMGLYFileWriter
import timber.log.Timber

/**
 * Export the settings from the video editor so that we can apply them to the next step in the flow.
 */
class TrimSettingsExporter
internal constructor(
    private val editorResult: EditorSDKResult,
    private val repository: Lazy<EvdeMexRepository>,
    private val productState: State<EvdeMexProduct?>,
    private val navigator: Lazy<Navigator>
) {

    @Suppress("ThrowableNotThrown")
    fun export() {
        // Extract the ImglySettings object from the editor result
        val imglySettingsJson =
            editorResult.settingsList.use { settingsList ->
                IMGLYFileWriter(settingsList).writeJsonAsString()
            }
        val imglySettings =
            try {
                // If parsing fails, the error is logged and the settings count as absent. There
                // are then no trim times, and any transform operation stays in the saved state.
                Gson().fromJson(imglySettingsJson, ImglySettings::class.java)
            } catch (e: Throwable) {
                Timber.e(e)
                null
            }

        // Get the start and end time from the settings
        val trim = imglySettings?.operations?.firstOrNull { it.type == "trim" }
        // Divides by 1,000,000 to match the millisecond fields saved below, so a startTime of
        // 2,500,000,000 becomes 2500.
        val start = trim?.options?.startTime?.toLong()?.div(1000000)
        val end = trim?.options?.endTime?.toLong()?.div(1000000)

        // Extract the JsonObject from the editor result
        val imglySettingsJsonObject = JsonParser().parse(imglySettingsJson).asJsonObject
        // Update it and remove the crop option - this SDK does not allow for crop to be set
        // from video, only from preset options
        val shouldRemoveTransform =
            imglySettings?.operations?.firstOrNull { it.type == "transform" }?.let {
                // The transform is dropped only when it spans the full frame, 0 to 1 on both axes.
                // Any real crop is kept.
                it.options?.start?.x == 0.0 &&
                    it.options?.start?.y == 0.0 &&
                    it.options?.end?.x == 1.0 &&
                    it.options?.end?.y == 1.0
            }
                ?: false
        if (shouldRemoveTransform) {
            // Only the first operation of type "transform" is removed.
            imglySettingsJsonObject.getAsJsonArray("operations").firstOrNull {
                it.asJsonObject.get("type").asString == "transform"
            }?.let { transform -> imglySettingsJsonObject.getAsJsonArray("operations")
                .remove(transform.asJsonObject)
                     }
        }

        // Saving and navigating share one coroutine, so the order is updated before the crop
        // screen opens. Start falls back to 0 only when an end exists. A missing end becomes start
        // plus the product duration, or 15000 when there is no product. For example, start 2000
        // gives 17000.
        CoroutineScope(Dispatchers.Main).launch {
            // Save the data before we navigate to the crop view
            repository.value
                .updateActiveOrder(
                    trimStart = start ?: end?.let { 0L },
                    // We either update the end time with the new value or if it wasn't ever trim
                    // we set it to the default limit.
                    trimEnd = end
                        ?: (start ?: 0L) + (productState.value?.videoDuration ?: DEFAULT_VIDEO_DURATION),
                    imglySettingsJson = imglySettingsJsonObject.toString(),
                )

            // Navigate to the crop view
            navigator.value.navigate(EvdeMexRoute.Crop)
        }
    }
}
