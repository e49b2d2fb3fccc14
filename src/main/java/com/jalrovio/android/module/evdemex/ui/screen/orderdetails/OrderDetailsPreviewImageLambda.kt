package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalrovio.android.module.evdemex.R

/**
 * Order details preview image.
 *
 * Shows the placeholder image for the order preview.
 */
internal object OrderDetailsPreviewImageLambda {
    /**
     * Shared single instance; the null content description keeps screen readers from announcing
     * the image.
     */
    val INSTANCE: @Composable BoxScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.evdemex_preview_placeholder_square),
            contentDescription = null
        )
    }
}
