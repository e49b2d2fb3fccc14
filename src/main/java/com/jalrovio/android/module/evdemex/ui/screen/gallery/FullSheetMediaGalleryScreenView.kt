/*
 * Wraps MediaGalleryScreenView in a FullSheet whose dismiss navigates back, and passes
 * displayFullScreenViewOnSelect through unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER

import kotlin.LazyThreadSafetyMode

import org.koin.core.context.GlobalContext

@Composable
fun FullSheetMediaGalleryScreenView(
    displayFullScreenViewOnSelect: Boolean = false
) {

    val scope = GlobalContext.get()
    val navigator: Navigator by remember(KOIN_QUALIFIER, null) {
        // Navigator is fetched from Koin only when the dismiss lambda first reads it, and remember
        // keeps this lazy across recompositions because its keys never change.
        lazy(LazyThreadSafetyMode.NONE) { scope.get<Navigator>(KOIN_QUALIFIER) }
    }

    FullSheet(
        { navigator.navigateBack() },
        ) {
        MediaGalleryScreenView(displayFullScreenViewOnSelect)
    }
}
