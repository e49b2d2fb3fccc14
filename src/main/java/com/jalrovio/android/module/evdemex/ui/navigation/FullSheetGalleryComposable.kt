/*
 * Opens the full-sheet media gallery screen for a navigation entry.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.gallery.FullSheetMediaGalleryScreenView

@Composable
fun FullSheetGalleryComposable(backStackEntry: NavBackStackEntry) {
    // A missing bundle gives null, which is not equal to true, so the flag is false; a missing key
    // also reads as false.
    FullSheetMediaGalleryScreenView(backStackEntry.arguments?.getBoolean("showConversionError") == true)
}
