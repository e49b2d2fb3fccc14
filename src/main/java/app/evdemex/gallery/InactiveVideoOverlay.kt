/*
 * Draws a square overlay, black at 75% opacity, centred in the enclosing box, with a localized
 * caption built from the video's duration in whole seconds. The function extends
 * AnimatedVisibilityScope, so it is called from inside an AnimatedVisibility block. The BoxScope
 * is passed in explicitly so that the overlay can still use align.
 */
package app.evdemex.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

@Composable
fun AnimatedVisibilityScope.InactiveVideoOverlay(boxScope: BoxScope, index: Int, durationMs: Long) {
    Box(
        modifier = with(boxScope) {
            // with(boxScope) is needed because align exists only in BoxScope. fillMaxWidth plus
            // aspectRatio 1 with width constraints tried first makes the height equal to the full
            // width.
            Modifier.fillMaxWidth().aspectRatio(
                ratio = 1.0f,
                matchHeightConstraintsFirst = false
            ).background(Color(0.0f, 0.0f, 0.0f, 0.75f)).resourceId(
                tag = "inactiveVideoClickedOverlay" + index
            ).align(Alignment.Center)
        }
    ) {
        // Integer division truncates, so 4999 ms shows as 4, not 5. Both test tags get the index
        // appended, for example inactiveVideoClickedOverlayText3, so each cell's overlay has a
        // distinct tag.
        Text(
            text = stringResource(
                id = R.string.evdemex_gallery_invalid_video_overlay_text,
                (durationMs / 1000L).toString()
            ),
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 5.dp).resourceId(tag = "inactiveVideoClickedOverlayText" + index),
            style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconOnMedia),
            textAlign = TextAlign.Center
        )
    }
}
