/*
 * Finishes the video decoration step: it ends an analytics session, checks the edited video's
 * duration, saves the editor settings and reports the result. When the duration check returns a
 * value, only the gallery navigation runs. Otherwise the settings are written to JSON, the order
 * update and back navigation start on the main dispatcher, and the tracking event is sent. Both
 * nested classes are one-shot callables that encodeAndTrack creates and invokes on a new
 * main-thread scope.
 */
package com.jalrovio.android.module.evdemex.ui.screen.decorator

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.imglyDecorateOperations
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.serializer._3.IMGLYFileWriter

internal class VideoEncodeAction(
    private val context: Context,
    private val productState: State<EvdeMexProduct?>,
    private val orderState: State<Order?>,
    private val delegateLazy: Lazy<EvdeMexModule.Delegate>,
    private val navigatorLazy: Lazy<Navigator>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val result: EditorSDKResult,
) {

    /**
     * Nothing here waits for the launched coroutines, so this can return before navigation or the
     * order update has finished.
     */
    suspend fun encodeAndTrack() {
        delegateLazy.value.endSessionEvent("IMGLY_ENCODE_DECORATOR")
        // With no result URI or no product, the duration check is skipped and encoding goes on.
        result.resultUri?.let { uri ->
            val exception = productState.value?.let { product ->
                VideoUtils.checkForValidVideoDuration("DecoratorView", context, uri, product)
            }
            // An invalid duration sends the user back to the gallery with the conversion error shown
            if (exception != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    NavigateToGalleryAction(navigatorLazy).invoke()
                }
                // Returning here skips the JSON export, the order update and the tracking event.
                return
            }
        }
        // The use block closes the settings list once the JSON string has been written.
        val encodedJson = result.settingsList.use {
            IMGLYFileWriter(it).writeJsonAsString()
        }
        // This runs alongside the tracking below, so tracking does not wait for the repository
        // update.
        CoroutineScope(Dispatchers.Main).launch {
            UpdateOrderAndNavigateBack(
                result = result,
                json = encodedJson,
                repositoryLazy = repositoryLazy,
                navigatorLazy = navigatorLazy,
            ).invoke()
        }
        // This is read after endSessionEvent for the same key has been called at the start.
        val timing = delegateLazy.value.getEventTiming("IMGLY_ENCODE_DECORATOR")
        val metaData = orderState.value?.videoDetails?.localVideoUri?.let {
            VideoUtils.videoMetadata(context, it)
        }
        // listOfNotNull drops missing values, so the number of args varies; with no order video
        // and no product, at most the timing and the operations go through.
        delegateLazy.value.trackCta(
            eventType = EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_VIDEO_ENCODE_DECORATOR,
            args = *listOfNotNull(
                timing,
                metaData,
                imglyDecorateOperations(encodedJson),
                productState.value,
            ).toTypedArray(),
        )
    }

    private class UpdateOrderAndNavigateBack(
        private val result: EditorSDKResult,
        private val json: String,
        private val repositoryLazy: Lazy<EvdeMexRepository>,
        private val navigatorLazy: Lazy<Navigator>,
    ) {

        suspend operator fun invoke() {
            repositoryLazy.value.updateActiveOrder(
                imglySettingsJson = json,
                decoratedVideoUri = result.resultUri,
            )
            // Navigation happens only after updateActiveOrder returns, so an exception there
            // leaves the user on this screen.
            navigatorLazy.value.navigateBack()
        }
    }

    private class NavigateToGalleryAction(
        private val navigatorLazy: Lazy<Navigator>,
    ) {
        operator fun invoke() {
            navigatorLazy.value.navigate(route = EvdeMexRoute.MediaGallery(showConversionError = true), GalleryNavOptions)
        }

        private object GalleryNavOptions: (NavOptionsBuilder) -> Unit {
            override fun invoke(builder: NavOptionsBuilder) {
                builder.popUpTo("evdemex/gallery/{showConversionError}", PopUpToInclusiveLambda)
                // Single-top keeps a second gallery copy from being stacked on top of an existing
                // one.
                builder.launchSingleTop = true
            }
        }
    }
}
