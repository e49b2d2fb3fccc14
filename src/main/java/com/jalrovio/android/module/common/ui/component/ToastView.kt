/*
 * Shows a toast row with an icon, some text and an optional close icon, and hides it after a delay
 * or when tapped. The visible parameter only seeds a local shown state through an effect, and the
 * row is drawn from shown. A second effect keyed on shown waits durationMillis, then clears shown
 * and calls onDismiss. Tapping the row clears shown and calls onDismiss at once, and because the
 * timer's effect key changes, the pending wait is cancelled.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.SNACKBAR_DISMISSAL_DELAY
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import kotlinx.coroutines.delay

/**
 * A toast view.
 *
 * @param visible Whether the toast view is visible by default.
 * @param iconRes An icon resource.
 * @param text A string.
 * @param modifier An instance of [Modifier] for this view.
 * @param onDismiss A callback that gets invoked on content dismissed.
 * @param iconFilter An optional [ColorFilter] to apply to the icon.
 * @param durationMillis How long the toast view is displayed before being dismissed.
 * @param showClose Whether to show the close button for the View.
 */
@Composable
fun ToastView(
    visible: Boolean,
    @DrawableRes iconRes: Int,
    text: String,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    iconFilter: ColorFilter? = null,
    durationMillis: Long = SNACKBAR_DISMISSAL_DELAY,
    showClose: Boolean = false
) {
    // Starts false, so nothing is drawn on the first composition even when visible is true; the
    // effect below sets it afterwards.
    val shown = remember { mutableStateOf(false) }
    // Re-runs only when visible changes, so after a timed or tap dismissal the toast stays hidden
    // until the caller sets visible to false and back to true.
    LaunchedEffect(visible) {
        shown.value = visible
    }
    // Keyed on shown, so any change to shown cancels a running delay; a tap that hides the toast
    // therefore keeps the timer from calling onDismiss a second time.
    LaunchedEffect(shown.value) {
        if (shown.value) {
            // If the caller sets visible to false before this wait ends, shown changes, the wait
            // is cancelled and onDismiss is not called.
            delay(durationMillis)
            shown.value = false
            onDismiss?.invoke()
        }
    }
    // While hidden, the whole row leaves composition and takes no space.
    if (shown.value) {
        Row(
            modifier = modifier
                .padding(16.dp)
                .height(48.dp)
                .fillMaxWidth()
                .background(
                    color = TSXETheme.colors.surface2,
                    RoundedCornerShape(8.dp)
                )
                .padding(start = 16.dp)
                .let {
                    // Without a close icon the row gets 16.dp end padding to match the start; with
                    // one, the 48.dp close icon's own 12.dp inner padding supplies the gap
                    // instead.
                    if (!showClose) {
                        it.padding(end = 16.dp)
                    } else it
                }
                .clickable {
                    // The whole row is the dismiss target, including the close icon, which has no
                    // click handler of its own.
                    shown.value = false
                    onDismiss?.invoke()
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Decorative icon with no content description; a null iconFilter leaves its colors
            // unchanged.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                colorFilter = iconFilter,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            // weight(1f) makes the text take the space left between the icon and the optional
            // close icon, which keeps the close icon at the end.
            Text(
                text = text,
                style = TSXETheme.typography.captionRegular,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .align(Alignment.CenterVertically)
                    .weight(1f)
                    .resourceId("Toast Text"),
            )
            if (showClose) {
                // Tinted with the theme's primary text and icon color and tagged with the close
                // string; at 48.dp tall it fills the row height, so top alignment has no visible
                // offset.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(
                        color = TSXETheme.colors.textIconPrimary
                    ),
                    modifier = Modifier
                        .size(48.dp)
                        .padding(12.dp)
                        .align(Alignment.Top)
                        .testTag(stringResource(id = R.string.close)),
                    contentScale = ContentScale.Fit
                )
            }
        }

    }
}
