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
    highlighted: Boolean = false,
    heading: String? = null,
    subheading: String? = null,
    caption: String? = null,
    label: String? = null,
    ctaText: String? = null,
    footnote: String? = null,
    footer: String? = null
) {
    // Sends SCREEN_HOME with no properties from inside the card itself.
    Track(
        type = EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_HOME,
        eventProperties = arrayOf()
    )
    // A non-null label becomes the single tag; a null label passes no tags.
    PrimaryCardView(
        imageUrl = "EvdeMex Image",
        ctaText = ctaText ?: stringResource(id = CommonR.string.cta_default),
        ctaClicked = ctaClicked,
        modifier = modifier,
        placeholder = R.drawable.evdemex_placeholder,
        highlighted = highlighted,
        footnote = footnote,
        footer = footer,
        tags = label?.let { listOf(it) },
        heading = heading,
        subheading = subheading,
        caption = caption
    )
}
