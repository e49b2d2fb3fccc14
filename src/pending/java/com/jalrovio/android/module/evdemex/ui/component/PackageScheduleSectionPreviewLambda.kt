/*
 * Renders PackageScheduleSectionComponent with fixed sample text, through an object invoked like a
 * lambda.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object PackageScheduleSectionPreviewLambda {
    @Composable
    operator fun invoke() {
        // The black Box gives the component a dark backdrop in the preview.
        Box(modifier = Modifier.background(Color.Black)) {
            // The preview passes calculating as true only, so the false state is never shown here.
            PackageScheduleSectionComponent(
                dateRange = "Tue May 1 - Tue May 1",
                loopToTime = "Optimized to play 3x per hour",
                calculating = true
            )
        }
    }
}
