package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.PrimaryCardView
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.utils.Track

/**
 * Fills the shared PrimaryCardView with the EvdeMex placeholder; a null ctaText falls back to
 * the common default CTA text.
 */
@Composable
fun EvdeMexPrimaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isSoldOut: Boolean = false,
    strapline: String? = null,
    title: String? = null,
    logoImage: String? = null,
    subtitle: String? = null,
    cta: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null
) {
    // Sends SCREEN_HOME with no properties from inside the card itself.
    Track(
        type = EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_HOME,
    )
    // A non-null logo becomes the single tag; a null one passes no tags.
    PrimaryCardView(
        imageTestTag = "EvdeMex Image",
        ctaText = cta ?: stringResource(id = CommonR.string.cta_default),
        ctaClicked = ctaClicked,
        modifier = modifier,
        imageResId = R.drawable.evdemex_placeholder,
        ctaEnabled = !isSoldOut,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        footnote = strapline,
        tags = logoImage?.let { listOf(it) },
        title = title,
        subtitle = subtitle
    )
}
