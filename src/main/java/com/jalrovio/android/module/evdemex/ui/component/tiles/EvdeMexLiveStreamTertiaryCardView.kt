package com.jalrovio.android.module.evdemex.ui.component.tiles

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jalrovio.android.module.common.ui.component.TertiaryCardView

/**
 * Same adapting as the primary card, but TertiaryCardView takes no caption.
 */
@Composable
fun EvdeMexLiveStreamTertiaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    logoImage: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    cta: String? = null
) {
    // A null cta becomes an empty string; a null logo gives no tags, not an empty list.
    TertiaryCardView(
        "EvdeMex Image",
        cta ?: "",
        ctaClicked,
        modifier,
        enabled = true,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        tags = if (logoImage != null) listOf(logoImage) else null,
        title = title,
        subtitle = subtitle
    )
}
