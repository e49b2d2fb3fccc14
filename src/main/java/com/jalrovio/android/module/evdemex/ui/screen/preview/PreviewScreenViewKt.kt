/*
 * Suspend helpers driving the preview screen's Compose state. One tracks tilt transitions to reset
 * manual play/pause. One validates a video's duration against the product's range and returns to
 * the gallery on failure. One builds the 3D Scene from the order's video and fixed assets.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.net.toUri

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.utils.VideoUtils

import timber.log.Timber

suspend inline fun syncOrientationState(
    tiltedState: MutableState<Boolean>,
    lastTiltedState: MutableState<Boolean>,
    manualPlayPauseState: MutableState<Boolean>,
) {
    // Clear the manual play/pause flag when the device becomes tilted
    if (tiltedState.value == true && lastTiltedState.value == false) {
        manualPlayPauseState.value = false
    }
    // Saved after the check, so only a false-to-true step clears the flag; staying tilted (true,
    // true) leaves it.
    lastTiltedState.value = tiltedState.value
}

suspend inline fun checkVideoDuration(
    durationState: MutableState<Long?>,
    productState: State<EvdeMexProduct?>,
    navigator: Lazy<Navigator>,
) {
    // Either value still null makes the call a no-op.
    val duration = durationState.value ?: return
    val product = productState.value ?: return
    val minDuration = product.validVideoMinDuration
    val maxDuration = product.validVideoMaxDuration

    // Inclusive: with min 9000 and max 11000, 11000 passes and 11001 fails.
    val validDuration = duration in minDuration..maxDuration

    if (!validDuration) {
        val exception = VideoUtils.InvalidVideoDurationException(
            "PreviewScreenView: Actual duration ($duration) " +
                "doesn't match required duration " +
                "(${product.videoDuration}" +
                " +/- ${product.invalidVideoDurationPercentage * 100}%)"
        )

        Timber.e(exception)

        // The exception is only logged, not thrown; the gallery route is reopened with
        // showConversionError set.
        navigator.value.navigate(
            EvdeMexRoute.MediaGallery(showConversionError = true),
            navOptionsBuilder
        )
    } // @else-branch -> all good
}

suspend inline fun loadScene(
    orderState: State<Order?>,
    sceneState: MutableState<Scene?>,
) {
    val order = orderState.value
    val videoUri = order?.videoDetails?.decoratedVideoUri
    // With no decorated video URI this map is empty, leaving only the corner video entry.
    val decoratedVideoMap = videoUri?.let {
        mapOf(
            videoUri to listOf(
                "models/screen_part2_v2.glb".toUri(),
                "models/screen_part3_v3.glb".toUri(),
            )
        )
    } ?: emptyMap()

    val videoMap = decoratedVideoMap + mapOf(
        "asset:///videos/corner_video.mp4".toUri() to listOf(
            "models/corner_display.glb".toUri()
        )
    )

    // Models are fixed; videoModelMap names which of them play each video.
    sceneState.value = Scene(
        models = listOf(
            "models/tsx20.glb".toUri(),
            "models/screen_part2_v2.glb".toUri(),
            "models/screen_part3_v3.glb".toUri(),
            "models/screen_overlay_static.glb".toUri(),
            "models/corner_display.glb".toUri(),
        ),
        videoModelMap = videoMap,
        skybox = "environments/f6_desaturated.hdr".toUri()
    )
}
