/*
 * Shows a modal dialog with a circular progress ring, a centred percentage or error icon, a title
 * and an optional description. The shown fraction animates toward 1 once complete is true,
 * otherwise toward progress, with null read as 0. The dialog can be closed by a dismiss request or
 * the close button only when closable is true; otherwise a fixed-height box takes the close
 * button's place.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.CloseButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
internal fun ProgressDialog(title: String?, description: String?, progress: Float?, complete: Boolean, error: Throwable? = null, closable: Boolean = true, close: () -> Unit) {
    // complete overrides progress, so a finished dialog fills the ring even if progress is null or
    // below 1, and each new target is eased to rather than jumped to.
    val animProgress by animateFloatAsState(targetValue = if (complete) 1f else progress ?: 0f)
    // Dismiss requests are ignored unless closable, so a non-closable dialog stays until the
    // caller stops composing it.
    Dialog(onDismissRequest = {
        if (closable) close()
    }) {
        Column(modifier = Modifier
            .background(
                TSXETheme.colors.surface2,
                RoundedCornerShape(34.dp)
            )
            .resourceId("progressDialog"), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

            if (closable) {
                CloseButton({ close() }, modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 16.dp, end = 16.dp, bottom = 1.dp)
                    .resourceId("closeButton"))
            }
            else {
                // Stands in for the close button row so the title does not sit against the
                // dialog's top edge.
                Box(modifier = Modifier.height(30.dp))
            }


            // A null title still composes an empty Text, which keeps its line in the layout.
            Text(title ?: "", modifier = Modifier.resourceId("title"), style = TSXETheme.typography.title3)
            Box(contentAlignment = Alignment.TopStart) {
                val primaryColor = TSXETheme.colors.buttonFocused
                // Only the background track ring switches to the error color; the progress arc
                // keeps the focused button color.
                val color = if (error != null) TSXETheme.colors.persistentError else TSXETheme.colors.textIconSecondary
                // The arc starts at -90 degrees, the top, and sweeps 360 times the fraction, so
                // 0.25 draws a quarter ring; the tag carries the truncated percent, so 0.427 gives
                // progressBarAt42.
                Canvas(modifier = Modifier
                    .padding(vertical = 20.dp)
                    .size(100.dp)
                    .resourceId("progressBarAt${(animProgress * 100).toInt()}"), onDraw = {
                    // Full track ring in the secondary color, progress arc in the primary color
                    val stroke = Stroke(width = 4.dp.toPx())
                    drawArc(color = color, startAngle = 0f, sweepAngle = 360f, useCenter = false, style = stroke)
                    drawArc(color = primaryColor, startAngle = -90f, sweepAngle = 360f * animProgress, useCenter = false, style = stroke)
                })
                // On error the icon replaces the percentage, while the arc still shows the
                // progress already reached.
                if (error == null) {

                    Text("${(animProgress * 100).toInt()}%", modifier = Modifier
                        .align(Alignment.Center)
                        .resourceId("progressValue"), style = TSXETheme.typography.title3.copy(color = TSXETheme.colors.textIconSecondary))
                }
                else {
                    Image(painterResource(R.drawable.ic_error_circle), null, modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center)
                        .resourceId("uploadErrorIcon"), colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError))
                }
            }
            // A null description drops the text and its bottom padding, so the dialog ends just
            // below the ring.
            if (description != null) {
                Text(description, modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 30.dp)
                    .resourceId("uploadProgressDescription"), style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary), textAlign = TextAlign.Center)
            }

        }
    }
}
