/*
 * Draws one row of a group's time table as a 40dp tile of equal-width time cells, each showing a
 * formatted time that can be tapped when its slot is available. The row's index within the group
 * decides its shape: the last row gets rounded bottom corners, a 10dp bottom gap and a full
 * border, while other rows keep square edges and draw thin edge lines of their own. Selection is
 * not stored here: the caller passes the selected slot in and gets taps through
 * onTimeSlotSelected, so the highlight moves only when the caller passes a new selected slot.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

@Composable
internal fun TimeTableTileContentView(
    rowIndex: Int,
    group: UIGroup,
    item: UIRow,
    selectedTimeSlot: TimeSlot?,
    onTimeSlotSelected: (TimeSlot) -> Unit,
) {
    // The last index is size minus one, so with 3 rows only index 2 counts as last; with an empty
    // group the target is -1 and no index matches.
    val isLastRow = rowIndex == group.rows.size - 1
    Box(
        modifier = Modifier
            .then(if (isLastRow) Modifier.padding(horizontal = 16.dp).padding(bottom = 10.dp) else Modifier.padding(horizontal = 16.dp))
            .fillMaxWidth()
            .height(40.dp)
            .then(
                if (isLastRow) {
                    // Two backgrounds are stacked: the translucent grey is drawn over the theme
                    // color, tinting it, and both use the same bottom-rounded shape so neither
                    // shows past the corners.
                    Modifier
                        .background(
                            TSXETheme.colors.buttonSecondary,
                            RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp),
                        )
                        .background(
                            Color(0x1A878787),
                            RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp),
                        )
                } else {
                    // Same two-layer tint as the last row but unclipped, so stacked middle rows
                    // meet edge to edge.
                    Modifier
                        .background(TSXETheme.colors.buttonSecondary)
                        .background(Color(0x1A878787))
                },
            )
            .then(
                if (isLastRow) {
                    // Only the last row gets a border; the other rows get their edges from the 1dp
                    // boxes drawn after the cells.
                    Modifier.border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp))
                } else {
                    Modifier
                },
            ),
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
        ) {
            item.cells.forEach { cell ->
                val isSelected = cell.timeSlot.available && cell.timeSlot == selectedTimeSlot
                // This suffix is appended to the formatted time passed to resourceId, so a
                // selected cell's id differs from the same cell unselected.
                val selectedContentDescription = if (isSelected) stringResource(R.string.selected_content_desc) else ""
                // weight(1f) on every cell splits the row width equally, so a row of 4 cells gives
                // each one a quarter whatever its text.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .resourceId("${Formatting.formatAirTime(cell.time)}$selectedContentDescription")
                        .clickable(enabled = cell.timeSlot.available) {
                            // The clickable is disabled for unavailable slots, so this callback
                            // only ever receives available ones.
                            onTimeSlotSelected(cell.timeSlot)
                        },
                ) {
                    if (isSelected) {
                        // The selected time sits in a pill filled with the group's color, with a
                        // fixed dark text color.
                        Box(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .background(Color(group.color), RoundedCornerShape(24.dp))
                                .padding(horizontal = 9.dp, vertical = 4.dp),
                        ) {
                            Text(
                                text = Formatting.formatAirTime(cell.time),
                                modifier = Modifier.align(Alignment.Center),
                                style = TSXETheme.typography.captionSemiBold.copy(
                                    color = Color(0, 0, 0, 223),
                                ),
                            )
                        }
                    } else {
                        Text(
                            text = Formatting.formatAirTime(cell.time),
                            modifier = Modifier
                                .graphicsLayer {
                                    // Unavailable times are faded to 35% opacity and also struck
                                    // through below, so they differ from available times in two
                                    // ways.
                                    alpha = if (cell.timeSlot.available) 1f else 0.35f
                                }
                                .align(Alignment.Center),
                            textDecoration = if (cell.timeSlot.available) null else TextDecoration.LineThrough,
                            textAlign = TextAlign.Center,
                            style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        )
                    }
                }
            }
        }
        // Divider lines are drawn for every row except the last, which has its own rounded border
        if (!isLastRow) {
            // Row 0 skips the top line, so only boundaries between rows get a 1dp line, each drawn
            // by the lower row.
            if (rowIndex > 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 1.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(TSXETheme.colors.buttonSecondary),
                )
            }
            // This left edge line and the right one below stand in for the border that only the
            // last row draws.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(TSXETheme.colors.buttonSecondary),
            )
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(TSXETheme.colors.buttonSecondary),
            )
        }
    }
}
