/*
 * Builds a video from a list of image URIs, stores it on the active order and opens the preview,
 * reporting progress and failures through Compose state. convert() takes the product's duration or
 * a default, runs the converter with a callback that mirrors progress and errors into state, and
 * turns the returned path into a file URI. It then checks that URI against the product. A non-null
 * check result sends the user back to the gallery with the error flag set. Any thrown failure
 * clears progress and stores the throwable in errorState.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_DURATION
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import java.io.File

class ConvertImagesToVideoCoroutine(
    private val imageUris: List<Uri>,
    private val productState: State<EvdeMexProduct?>,
    private val progressState: MutableState<Float?>,
    private val errorState: MutableState<Throwable?>,
    private val context: Context,
    private val navigatorLazy: Lazy<Navigator>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
) {
    /**
     * Kept as an object so the same builder instance is passed to every gallery navigation.
     */
    object GalleryNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
            // Inclusive removal drops the existing gallery entry as well, so together with
            // launchSingleTop the gallery is not stacked twice.
            navOptionsBuilder.popUpTo(
                route = "evdemex/gallery/{showConversionError}",
                popUpToBuilder = PopUpToInclusiveBuilder,
            )
            navOptionsBuilder.launchSingleTop = true
        }
    }

    suspend fun convert() {
        try {
            // The default applies both when there is no product and when its duration is null.
            val duration = productState.value?.videoDuration ?: DEFAULT_VIDEO_DURATION
            val videoFilePath = ImageToVideoConverter.convertImagesToVideo(
                imageUris = imageUris,
                outputVideoDurationMilli = duration,
            ) { progress, throwable ->
                progressState.value = progress
                // Both states are overwritten on each callback, so a later call with a null
                // throwable clears an earlier error.
                errorState.value = throwable
            }
            val videoFileUri = Uri.fromFile(File(videoFilePath))

            if (videoFileUri != null) {
                // With no product the check is skipped entirely and the order is updated. Any
                // non-null result from the check is treated as failure.
                productState.value?.let { product ->
                    VideoUtils.checkForValidVideoDuration(
                        tag = "ImageCropPreviewScreen",
                        context = context,
                        uri = videoFileUri,
                        product = product,
                    )
                }?.let {
                    navigatorLazy.value.navigate(
                        route = EvdeMexRoute.MediaGallery(showConversionError = true),
                        builder = GalleryNavOptions,
                    )
                    // Leaves the order unchanged and does not reset the progress or error states.
                    return
                }
            }

            // The plain and decorated video URIs both start as the same file.
            repositoryLazy.value.updateActiveOrder(
                videoUri = videoFileUri,
                decoratedVideoUri = videoFileUri,
            )

            // Both states are cleared before leaving, so the screen stops showing progress or an
            // error.
            progressState.value = null
            errorState.value = null

            navigatorLazy.value.navigate(EvdeMexRoute.Preview)
        } catch (throwable: Throwable) {
            // Failures from conversion, the check, the repository or navigation all land here, and
            // the progress display is replaced by the error.
            progressState.value = null
            errorState.value = throwable
        }
    }
}
