/*
 * Handles the editor result after cropping. If the duration check flags the edited video, it sends
 * the user back to the gallery with an error flag. Otherwise it serializes the editor settings to
 * JSON and derives a crop scale and top-left offset from the transform operation's normalized
 * start and end corners, plus trim bounds from the trim operation. A coroutine launched on the
 * main dispatcher then stores these and the JSON on the active order and opens the preview.
 * Meanwhile invoke reports an analytics event without waiting for that coroutine.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_DURATION
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.ImglySettings
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.serializer._3.IMGLYFileWriter
import timber.log.Timber

class CropEncodeSuspendLambda(
    private val context: Context,
    private val productState: State<EvdeMexProduct?>,
    private val orderState: State<Order?>,
    private val navigator: Lazy<Navigator>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val delegateLazy: Lazy<EvdeMexModule.Delegate>,
    private val editorResult: EditorSDKResult
) {
    suspend operator fun invoke() {
        // This is null when there is no result URI or no product, so the check is skipped and
        // processing continues.
        val invalidDuration = editorResult.resultUri?.let { resultUri ->
            productState.value?.let { product ->
                VideoUtils.checkForValidVideoDuration(
                    "CropView",
                    context,
                    resultUri,
                    product
                )
            }
        }
        if (invalidDuration != null) {
            CoroutineScope(Dispatchers.Main).launch {
                navigator.value.navigate(
                    EvdeMexRoute.MediaGallery(showConversionError = true)
                ) {
                    // Dropping the existing gallery entry inclusively, together with
                    // launchSingleTop, leaves a single gallery destination showing the error.
                    popUpTo("evdemex/gallery/{showConversionError}") {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
            }
            // Returning here means the order is not updated and no analytics event is sent.
            return
        }

        // use closes the settings list once it has been written to a JSON string.
        val settingsJson = editorResult.settingsList.use { settingsList ->
            IMGLYFileWriter(settingsList).writeJsonAsString()
        }

        // A parse failure is logged and yields null, which leaves scale, offset and trim values
        // null.
        val settings = runCatching {
            Gson().fromJson(settingsJson, ImglySettings::class.java)
        }.onFailure(Timber::e).getOrNull()

        var scaleOutput: Double? = null
        var cropTopLeft: Offset? = null

        val width = settings?.image?.width
        val height = settings?.image?.height

        val cropSettings = settings?.operations?.firstOrNull {
            it.type == "transform"
        }?.options

        val cropStart = cropSettings?.start
        val cropEnd = cropSettings?.end

        val startX = cropStart?.x
        val startY = cropStart?.y
        val endX = cropEnd?.x
        val endY = cropEnd?.y

        // All six values must be present; otherwise scaleOutput and cropTopLeft stay null.
        if (width != null && height != null && startX != null && startY != null && endX != null && endY != null) {
            //Here we calculate how much we want to scale, scale cropTopLeft by the same amount
            val scale = if (width > height) {
                // This is the reciprocal of the crop span along the shorter side. For example,
                // 1920x1080 with startY 0.25 and endY 0.75 gives a scale of 2.
                1 / (endY - startY)
            } else {
                1 / (endX - startX)
            }
            scaleOutput = scale

            val offset = if (width > height) {
                val aspectRatio = width / height.toDouble()

                // Side length of the visible square before scaling
                val cropSize = height / scale

                // Continuing the 1920x1080 example with startX 0.25: 960 - 270 - 480 = 210, times
                // 2 times 1.777… gives about 746.7.
                val croppedTopLeftX = (width / 2.0 - cropSize / 2.0 - width * startX) * scale * aspectRatio
                // With startY 0.25 this gives 540 - 270 - 270 = 0, so y is 0.
                val croppedTopLeftY = height / 2.0 - cropSize / 2.0 - height * startY

                Offset(
                    x = croppedTopLeftX.toFloat(),
                    y = (scale * croppedTopLeftY).toFloat(),
                )
            } else {
                //Vertical images, we need to take scale and aspect ratio into account
                val aspectRatio = height / width.toDouble()

                // Portrait images take their scale from the horizontal span, so the visible
                // square's side comes from the width.
                val cropSize = width / scale

                val croppedTopLeftX = scale * (width / 2.0 - cropSize / 2.0 - width * startX)
                // The aspect ratio is applied to Y here, mirroring the landscape branch, which
                // applies it to X.
                val croppedTopLeftY =
                    aspectRatio * ((height / 2.0 - cropSize / 2.0 - height * startY) * scale)

                Offset(
                    x = croppedTopLeftX.toFloat(),
                    y = croppedTopLeftY.toFloat(),
                )
            }
            cropTopLeft = offset
        }

        // Integer division truncates, so 2,500,000 becomes 2.
        val trimStart = settings?.operations?.firstOrNull {
            it.type == "trim"
        }?.options?.startTime?.toLong()?.div(1000000)

        val trimEnd = settings?.operations?.firstOrNull {
            it.type == "trim"
        }?.options?.endTime?.toLong()?.div(1000000)

        // The raw JSON is parsed separately from the typed settings so it can be edited and stored
        // as text.
        val jsonObject = JsonParser().parse(settingsJson).asJsonObject
        // This is true only when the corners match the full frame exactly; any null corner makes
        // it false.
        val noTransform = startX == 0.0 && startY == 0.0 &&
            endX == 1.0 && endY == 1.0

        if (noTransform) {
            val transformObject = jsonObject.getAsJsonArray("operations")
                .firstNotNullOfOrNull { item ->
                    item.asJsonObject.takeIf { op: JsonObject ->
                        val value = op["type"]
                        value.asString == "transform"
                    }
                }

            // Remove from object
            transformObject?.let {
                // The identity transform is removed from the stored JSON only, so scale and offset
                // are still passed to the order.
                jsonObject.getAsJsonArray("operations").remove(it)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            repositoryLazy.value.updateActiveOrder(
                trimStart = trimStart ?: trimEnd?.let { 0L },
                trimEnd = trimEnd
                    ?: (trimStart
                        ?: 0L) + (productState.value?.videoDuration
                    ?: DEFAULT_VIDEO_DURATION),
                scale = scaleOutput?.toFloat(),
                offset = cropTopLeft,
                imglySettingsJson = jsonObject.toString(),
                decoratedVideoUri = editorResult.resultUri
            )

            // This runs after updateActiveOrder returns, within the same coroutine.
            navigator.value.navigate(EvdeMexRoute.Preview)
        }

        // Analytics runs on the calling coroutine, independently of the launched update.
        delegateLazy.value.run {
            val eventTiming = getEventTiming("IMGLY_ENCODE_CROP")

            val metaData = orderState.value?.videoDetails?.localVideoUri?.let {
                VideoUtils.videoMetadata(context, it)
            }

            // listOfNotNull drops any missing timing, metadata or product before they are spread
            // as varargs.
            trackCta(
                EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_VIDEO_ENCODE_CROP,
                *listOfNotNull(
                    eventTiming,
                    metaData,
                    productState.value
                ).toTypedArray()
            )
        }
    }
}
