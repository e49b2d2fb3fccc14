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
    isEnabled: Boolean = false,
    subtitle: String? = null,
    description: String? = null,
    tag: String? = null,
    footer: String? = null,
    caption: String? = null,
    ctaText: String? = null) {

    // The card logs the home screen event type itself, wherever it is shown.
    Track(EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_HOME)

    // Despite the name, this is a drawable resource id, and every card shows the same placeholder.
    val imageUrl: Int = R.drawable.evdemex_placeholder
    val _ctaText = ctaText ?: stringResource(CommonR.string.cta_default)

    // One tag becomes a one-element list; no tag passes null, not an empty list.
    TertiaryCardView(
        contentDescription = "EvdeMex Image",
        ctaTitle = _ctaText,
        imageUrl = imageUrl,
        subtitle = subtitle,
        description = description,
        tags = tag?.let { listOf(element = it) } ?: run { null },
        footer = footer,
        caption = caption, isEnabled = isEnabled, ctaClicked = ctaClicked, modifier = modifier)
}
