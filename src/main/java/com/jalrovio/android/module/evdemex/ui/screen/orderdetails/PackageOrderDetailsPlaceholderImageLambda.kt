/*
 * Holds one shared composable lambda that draws the square preview placeholder image inside a Box,
 * for the package order details preview.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalrovio.android.module.evdemex.R

/**
 * Placeholder image.
 *
 * Shows placeholder for the package order preview.
 */
internal object PackageOrderDetailsPlaceholderImageLambda {
    /**
     * Built once when the object loads, so every caller gets the same lambda; the null content
     * description lets accessibility services skip the image as decorative.
     */
    val INSTANCE: @Composable BoxScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.evdemex_preview_placeholder_square),
            contentDescription = null
        )
    }
}
