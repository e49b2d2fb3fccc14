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
    boxClicked: Boolean = false,
    subtitle: String? = null,
    description: String? = null,
    image: String? = null,
    buttonText: String? = null,
    detail: String? = null,
    title: String? = null
) {
    // A null title becomes an empty string; a null image gives null images, not an empty list.
    TertiaryCardView(
        "EvdeMex Image",
        title ?: "",
        ctaClicked,
        modifier,
        boxClicked = boxClicked,
        buttonText = buttonText,
        detail = detail,
        // The card takes a list of images; a single image becomes a one-element list
        images = if (image != null) listOf(image) else null,
        subtitle = subtitle,
        description = description
    )
}
