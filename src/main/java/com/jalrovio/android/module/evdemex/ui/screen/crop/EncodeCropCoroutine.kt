/*
 * Handles a photo-editor SDK result after a crop. When the exported video fails the product
 * duration check, it sends the user back to the media gallery with an error flag. Otherwise it
 * serializes the editor settings to JSON and parses them into ImglySettings. From the normalized
 * start and end points of the "transform" operation it derives a crop scale and offset. The order
 * update and the move to preview are launched in a new main-thread scope, so run goes on to
 * analytics without waiting for them.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.content.Context

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

import com.google.gson.Gson
import com.jalrovio.android.module.common.ui.navigation.Navigator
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

internal object EncodeCropCoroutine {
    suspend fun run(
        context: Context,
        result: EditorSDKResult,
        productState: State<EvdeMexProduct?>,
        orderState: State<Order?>,
        navigatorLazy: Lazy<Navigator>,
        repositoryLazy: Lazy<EvdeMexRepository>,
        delegateLazy: Lazy<EvdeMexModule.Delegate>,
    ) {
        /* Check VideoDuration with original video and product */
        val resultUri = result.resultUri
        val product = productState.value
        // The duration check runs only when both the result URI and the product are present.
        // Otherwise processing simply continues.
        if (resultUri != null && product != null) {
            val videoDurationUnacceptable = VideoUtils.checkForValidVideoDuration(
                "CropView", context, resultUri, product
            )
            if (videoDurationUnacceptable != null) {
                // After launching the gallery navigation, run returns at once, so on this path the
                // order is not updated and no analytics are tracked.
                CoroutineScope(Dispatchers.Main).launch {
                    ShowGalleryCoroutine.run(navigatorLazy)
                }
                return
            }
        }

        /* Retrieve settings from SDK*/
        var settings: ImglySettings? = null
        val settingsList = result.settingsList
        // use closes the settings list once its JSON has been written.
        val settingsJson = settingsList.use {
            IMGLYFileWriter(it).writeJsonAsString()
        }

        // A parse failure is only logged. Settings stays null, which leaves scale and offset null,
        // but the raw JSON is still stored on the order.
        try {
            settings = Gson().fromJson(settingsJson, ImglySettings::class.java)
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }

        var cropScale: Double? = null
        var cropOffset: Offset? = null
        val width = settings?.image?.width?.toDouble()
        val height = settings?.image?.height?.toDouble()
        val transformOperation = settings?.operations?.find { it.type == "transform" }
        val start = transformOperation?.options?.start
        val end = transformOperation?.options?.end
        val startX = start?.x
        val startY = start?.y
        val endX = end?.x
        val endY = end?.y
        // All six values are needed; if any is missing, scale and offset stay null.
        if (width != null && height != null && startX != null && startY != null && endX != null && endY != null) {
            // Derive crop scale and offset from the transform operation
            cropScale = if (width > height) {
                1.0f / (endY - startY)
            } else {
                1.0f / (endX - startX)
            }
            cropOffset = if (width > height) {
                // For 1920x1080 with start (0.25, 0.25) and scale 2: halfCropSize is 270, renderX is
                // (960 - 270 - 480) * 2 * 16/9 ≈ 746.67, and renderY is 0.
                val sourceRatio = width / height
                val halfCropSize = height / cropScale / 2
                val renderX = (width / 2 - halfCropSize - width * startX) * cropScale * sourceRatio
                val renderY = height / 2 - halfCropSize - height * startY
                val offsetY = renderY * cropScale
                Offset(renderX.toFloat(), offsetY.toFloat())
            } else {
                // In the portrait branch, sourceRatio scales the vertical offset instead of the
                // horizontal one. For 1080x1920 with start (0.25, 0.25) and scale 2: halfCropSize
                // is 270, renderX is (540 - 270 - 270) * 2 = 0, and offsetY is (960 - 270 - 480) *
                // 2 * 16/9 ≈ 746.67.
                val sourceRatio = height.toFloat() / width.toFloat()
                val halfCropSize = width / cropScale / 2
                val renderX = (width / 2 - halfCropSize - width * startX) * cropScale
                val renderY = height / 2 - halfCropSize - height * startY
                val offsetY = renderY * cropScale * sourceRatio
                Offset(renderX.toFloat(), offsetY.toFloat())
            }
        }

        // Update order
        CoroutineScope(Dispatchers.Main).launch {
            UpdateOrderCoroutine.run(result, cropScale, cropOffset, settingsJson, repositoryLazy, navigatorLazy)
        }

        // track analytics CTA
        val delegate = delegateLazy.value
        val videoEncodeCrop = delegate.getEventTiming("IMGLY_ENCODE_CROP")
        val order = orderState.value
        val video = order?.videoDetails?.localVideoUri
        // Metadata is read only when the order has a local video URI.
        val videoMetaData = if (order != null && video != null) {
            VideoUtils.videoMetadata(context, video)
        } else null
        // listOfNotNull drops a missing timing, metadata or product, so trackCta gets between zero
        // and three extra arguments.
        delegate.trackCta(
            EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_VIDEO_ENCODE_CROP,
            *listOfNotNull(videoEncodeCrop, videoMetaData, productState.value).toTypedArray()
        )
    }

    private object ShowGalleryCoroutine {
        suspend fun run(navigatorLazy: Lazy<Navigator>) {
            // Popping the gallery route inclusively with launchSingleTop leaves a single gallery
            // entry carrying the error flag rather than stacking a second one.
            navigatorLazy.value.navigate(EvdeMexRoute.MediaGallery(showConversionError = true)) {
                popUpTo("evdemex/gallery/{showConversionError}", PopUpToInclusiveLambda)
                launchSingleTop = true
            }
        }
    }

    private object UpdateOrderCoroutine {
        suspend fun run(
            result: EditorSDKResult,
            cropScale: Double?,
            cropOffset: Offset?,
            settingsJson: String,
            repositoryLazy: Lazy<EvdeMexRepository>,
            navigatorLazy: Lazy<Navigator>,
        ) {
            // The scale is narrowed to Float, and null scale or offset is passed on as null.
            repositoryLazy.value.updateActiveOrder(
                scale = cropScale?.toFloat(),
                offset = cropOffset,
                imglySettingsJson = settingsJson,
                decoratedVideoUri = result.resultUri
            )
            // The move to preview follows the repository update in the same coroutine.
            navigatorLazy.value.navigate(EvdeMexRoute.Preview)
        }
    }
}
