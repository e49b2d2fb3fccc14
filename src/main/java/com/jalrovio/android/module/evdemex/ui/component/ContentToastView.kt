package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.jalrovio.android.module.common.ui.theme.TSXETheme

import kotlinx.coroutines.delay

/**
 * Contains row for toast to generalize dimensions, Surface shape, color, and handles dismiss actions.
 *
 * @param visible Whether the toast should be shown
 * @param modifier Modifier sent by caller
 * @param content The composable Row [RowScope] for the caller to fill.
 * @param onDismiss Triggered handler for dismiss action when toast is automatically or manually dismissed
 * @param duration Duration before AutoDismiss
 * @param showClose Show close button
 */
@Composable
fun ContentToastView(
    visible: Boolean,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    duration: Long = SNACKBAR_DISMISSAL_DELAY,
    showClose: Boolean = false,
    content: @Composable RowScope.() -> Unit
) {
    // Local copy of visibility so the toast can hide itself, by timeout or tap, without the caller
    // changing visible.
    val shown = remember { mutableStateOf(false) }

    // Keyed on visible, so only a change of the parameter resyncs. If the caller keeps visible
    // true after a dismiss, the toast stays hidden until visible goes false and back to true.
    LaunchedEffect(visible) { shown.value = visible }

    // Restarts whenever shown changes. A tap that sets shown false cancels the pending delay, so
    // onDismiss fires once per showing.
    LaunchedEffect(shown.value) { // on visibility change
        if (shown.value) { // on shown
            delay(duration)
            shown.value = false
            onDismiss?.invoke()
        }
    }

    // Emits nothing while hidden.
    if (!shown.value) return

    Row(
        modifier
            .padding(16.dp)
            .fillMaxWidth()
            .height(75.dp)
            .background(TSXETheme.colors.surface2, RoundedCornerShape(8.dp)) // surface color
            .padding(start = 16.dp)
            .let { if (!showClose) it.padding(end = 16.dp) else it }
            .clickable {
                shown.value = false
                onDismiss?.invoke()
            },
        horizontalArrangement = Arrangement.Start

    ) {
        content()
        // The close icon has no click handler of its own. Tapping it dismisses through the row's
        // clickable.
        if(showClose) {
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.Top)
                    .padding(start = 10.dp, top = 12.dp, end = 16.dp)
                    .testTag(stringResource(R.string.close)),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.Companion.tint(TSXETheme.colors.textIconPrimary)
            )
        }
    }


}
