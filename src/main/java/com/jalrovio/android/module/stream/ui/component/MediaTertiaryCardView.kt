/*
 * Renders a stream tile in which tapping the call-to-action does not call `ctaClicked` directly.
 * Instead it sets a local request flag, which is passed to `LocationPermissionsContainerView`
 * together with `ctaClicked`. A `LaunchedEffect` then lowers the flag again. `isActive` picks the
 * CTA label and the playing animation, while `isSchedualed` decides whether the card is enabled.
 */
package com.jalrovio.android.module.stream.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.TertiaryCardView
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.ui.component.cardview.LocationPermissionsContainerView

@Composable
fun MediaTertiaryCardView(
    ctaClicked: () -> Unit,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    title: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    subtitle: String? = null,
    tags: List<String>? = null,
    isSchedualed: Boolean = false,
) {
    // `remember` keeps the flag across recompositions, and because it starts false, the first
    // composition sends no request.
    val permissionRequested = remember { mutableStateOf(false) }

    // Clear the request once it has been handed to the permissions container
    LaunchedEffect(permissionRequested.value) {
        // The effect restarts whenever the flag changes, including when it drops back to false, so
        // this guard stops that second run from doing anything.
        if (permissionRequested.value) {
            permissionRequested.value = false
        }
    }
    // Because `ctaClicked` is handed to the container rather than to the card, whether and when it
    // runs is up to the container.
    LocationPermissionsContainerView(permissionRequested.value, ctaClicked) {
        // A null `title` or `subtitle` falls back to the default string resources. The secondary
        // CTA always shows the non-active label.
        TertiaryCardView(
            imageTestTag = "Live Stream Image",
            ctaText = stringResource(id = if (isActive) R.string.stream_tile_cta_active else R.string.stream_tile_cta),
            painter = painterResource(
                id = CommonR.drawable.ic_play_arrow
            ),
            lottieSpec = if (isActive) LottieCompositionSpec.RawRes(R.raw.anim_playing) else null,
            secondaryCtaText = stringResource(R.string.stream_tile_cta),
            title = title ?: stringResource(id = R.string.stream_tile_default_title),
            subtitle = subtitle ?: stringResource(id = R.string.stream_tile_default_subtitle),
            ctaClicked = { permissionRequested.value = true },
            imageUrl = imageUrl,
            tags = tags,
            videoUrl = videoUrl,
            imageRes = R.drawable.stream_image_placeholder,
            enabled = isSchedualed,
            modifier = modifier,
        )
    }
}
