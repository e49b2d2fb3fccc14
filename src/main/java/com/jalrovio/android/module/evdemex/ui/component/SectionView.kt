/*
 * Lays out a titled section: a header row with the title at the start and an optional overlay at
 * the end, then the caller's content below it. The modifier styles only the header row, so its
 * default 20dp top padding sits above the header. Passing any other modifier replaces that
 * padding.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun SectionView(
    title: String,
    modifier: Modifier = Modifier.padding(top = 20.dp),
    overlay: @Composable (BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column {
        // Because the modifier goes on the row and not the outer Column, padding or size set by
        // callers never wraps the content.
        Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            // The title text is also passed to resourceId, so two sections with the same title get
            // the same identifier.
            Text(
                text = title,
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .resourceId(title),
                style = TSXETheme.typography.subtitleSemiBold,
            )
            // The weighted spacer takes all width left over, pushing the overlay box to the row's
            // end.
            Spacer(Modifier.fillMaxWidth().weight(1f))
            // The Box is placed even when overlay is null, leaving an empty box at the end of the
            // row.
            Box(modifier = Modifier.align(alignment = Alignment.CenterVertically)) {
                overlay?.invoke(this)
            }
        }
        // Content runs in the outer Column's scope, so its items stack below the header row.
        content()
    }
}
