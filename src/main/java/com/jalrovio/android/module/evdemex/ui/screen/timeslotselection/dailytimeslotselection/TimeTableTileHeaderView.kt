/*
 * Draws the header of one group's tile in the daily time table. It is a 40dp tab with rounded top
 * corners, tinted with the group's color at 10% opacity. The group name sits at the start and the
 * formatted price at the end, both in the group's color. Each text gets an id built from the
 * caller's index so tiles can be told apart.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

@Composable
fun TimeTableTileHeaderView(
    index: Int,
    group: UIGroup
) {
    // Only the top corners are rounded, and the same shape is passed to the tint and the border so
    // their outlines match.
    val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
    // Modifier order matters here. The surface background is painted after the outer 16dp inset
    // but before the 10dp top padding, so a 10dp surface-colored strip sits above the tab and the
    // row is 50dp tall (10 + 40). The tint and border cover only the 40dp tab.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(color = TSXETheme.colors.surface0)
            .padding(top = 10.dp)
            .height(40.dp)
            .background(color = Color(group.color).copy(alpha = 0.1f), shape = shape)
            .border(width = 1.dp, color = TSXETheme.colors.buttonSecondary, shape = shape)
            .border(width = 1.dp, color = TSXETheme.colors.buttonSecondary, shape = shape)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The index is appended with no separator, so index 2 gives "Group Title2".
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .resourceId("Group Title" + index),
            text = group.name,
            style = TSXETheme.typography.button.copy(color = Color(group.color))
        )

        // The weighted spacer takes all leftover width, pushing the price to the row's end.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .resourceId("Group Price" + index),
            text = Formatting.formatCurrency(group.price),
            style = TSXETheme.typography.body.copy(color = Color(group.color))
        )
    }
}
