/*
 * Opens the crop screen for the image index carried by the navigation entry.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.crop.ImageCropView

@Composable
fun ImageCropComposable(backStackEntry: NavBackStackEntry) {
    // A null arguments bundle throws here, and a missing key reads as 0.
    ImageCropView(backStackEntry.arguments!!.getInt("imageIndex"))
}
