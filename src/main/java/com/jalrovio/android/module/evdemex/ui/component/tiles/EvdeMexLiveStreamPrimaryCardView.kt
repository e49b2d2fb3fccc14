/*
 * Maps optional live-stream fields onto the shared PrimaryCardView, with a fixed image label, the
 * call-to-action always enabled and the live tag always shown.
 */
package com.jalrovio.android.module.evdemex.ui.component.tiles

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jalrovio.android.module.common.ui.component.PrimaryCardView

/**
 * The strapline is passed on as the card's footnote, and ctaClicked is forwarded unchanged, so the
 * caller handles every click.
 */
@Composable
fun EvdeMexLiveStreamPrimaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    strapline: String? = null,
    title: String? = null,
    logoImage: String? = null,
    subtitle: String? = null,
    cta: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null
) {
    // A null cta becomes an empty string; a null logo gives no tags, not an empty list.
    PrimaryCardView(
        "EvdeMex Image",
        cta ?: "",
        ctaClicked,
        modifier,
        ctaEnabled = true,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        tags = if (logoImage != null) listOf(logoImage) else null,
        subtitle = subtitle,
        title = title,
        footnote = strapline,
        showLiveTag = true
    )
}
