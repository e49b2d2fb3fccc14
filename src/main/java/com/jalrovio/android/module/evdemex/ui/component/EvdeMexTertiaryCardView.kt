/*
 * Builds a promotional card by filling the shared TertiaryCardView with this module's placeholder
 * image, a fallback call-to-action label and an optional logo tag. Composing the card also calls
 * Track with the home-screen event type. Callers supply the click handler, and a sold-out flag
 * switches the card to disabled.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.TertiaryCardView
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.utils.Track

@Composable
fun EvdeMexTertiaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isSoldOut: Boolean = false,
    title: String? = null,
    subtitle: String? = null,
    logoImage: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    cta: String? = null) {

    Track(EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_HOME)

    // Every card shows the same placeholder until its image loads.
    val imageRes: Int = R.drawable.evdemex_placeholder
    // Only null falls back to the common default label; an empty cta string is kept and shown as
    // is.
    val ctaText = cta ?: stringResource(CommonR.string.cta_default)

    // A logoImage becomes a one-element tags list, or null when absent, and isSoldOut = true is
    // passed on as enabled = false.
    TertiaryCardView(
        imageTestTag = "EvdeMex Image",
        ctaText = ctaText,
        imageRes = imageRes,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        title = title,
        subtitle = subtitle,
        tags = logoImage?.let { listOf(element = it) } ?: run { null },
        enabled = !isSoldOut, ctaClicked = ctaClicked, modifier = modifier)
}
