package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalrovio.android.module.evdemex.R

/**
 * Order details placeholder image.
 *
 * Shows the placeholder image in the order details view.
 */
internal object OrderDetailsPlaceholderImageLambda {
    /**
     * The image is decorative: with a null content description, accessibility services skip it and
     * announce nothing.
     */
    val INSTANCE: @Composable BoxScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.evdemex_preview_placeholder_square),
            contentDescription = null
        )
    }
}
