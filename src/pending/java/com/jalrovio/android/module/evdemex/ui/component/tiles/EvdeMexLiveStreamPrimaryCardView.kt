package com.jalrovio.android.module.evdemex.ui.component.tiles

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jalrovio.android.module.common.ui.component.PrimaryCardView

/**
 * Passes every argument through to PrimaryCardView, adapting only title and image.
 */
@Composable
fun EvdeMexLiveStreamPrimaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    boxClicked: Boolean = false,
    subtitle: String? = null,
    description: String? = null,
    caption: String? = null,
    image: String? = null,
    title: String? = null,
    buttonText: String? = null,
    detail: String? = null
) {
    // A null title becomes an empty string; a null image gives null images, not an empty list.
    PrimaryCardView(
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
        description = description,
        caption = caption
    )
}
