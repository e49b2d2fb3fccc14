/*
 * Wraps a live-stream card in a location-permission container, so a CTA click only raises a
 * request flag instead of calling ctaClicked directly. The flag becomes the container's
 * shouldRequestPermissions, and ctaClicked is passed on as its permissionsGranted callback. The
 * LaunchedEffect clears the flag after each raise, so a later click can raise it again.
 */
package com.jalrovio.android.module.stream.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.jalrovio.android.module.common.R as commonR
import com.jalrovio.android.module.common.ui.component.PrimaryCardView
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.ui.component.cardview.LocationPermissionsContainerView

@Composable
fun MediaPrimaryCardView(
    ctaClicked: () -> Unit,
    active: Boolean,
    modifier: Modifier = Modifier,
    title: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    subtitle: String? = null,
    tags: List<String>? = null,
    isSchedualed: Boolean = false,
) {
    var permissionRequested by remember { mutableStateOf(false) }

    // Reset the request flag once it has been handed on.
    LaunchedEffect(permissionRequested) {
        // The effect also runs with false on first composition and after each reset, and the guard
        // leaves that case alone.
        if (permissionRequested) {
            permissionRequested = false
        }
    }

    LocationPermissionsContainerView(
        shouldRequestPermissions = permissionRequested,
        permissionsGranted = ctaClicked,
    ) {
        // Arguments are positional up to tags. Title and subtitle fall back to the default stream
        // strings when null, and showLiveTag is always true here.
        PrimaryCardView(
            "Live Stream Image",
            stringResource(if (active) R.string.stream_tile_cta_active else R.string.stream_tile_cta),
            { permissionRequested = true },
            modifier,
            painterResource(id = commonR.drawable.ic_play_arrow),
            R.drawable.stream_image_placeholder,
            if (active) {
                // The playing animation is passed only while active; otherwise null is passed.
                LottieCompositionSpec.RawRes(R.raw.anim_playing)
            } else {
                null
            },
            isSchedualed,
            stringResource(R.string.stream_tile_cta),
            imageUrl,
            videoUrl,
            tags,
            title                 = title ?: stringResource(R.string.stream_tile_default_title),
            subtitle              = subtitle ?: stringResource(R.string.stream_tile_default_subtitle),
            showLiveTag           = true,
        )
    }
}
