/*
 * Renders one day's time slots for several groups as a scrollable grid and reports the user's pick
 * through onTimeSlotSelected. Each TimeSlotGroup is cut down to slots starting on the given day
 * and bucketed by start hour into TimeRow objects. Each row is padded so every row of a group has
 * the same cell count, and the result is wrapped in a SlotGroup. The LazyColumn then shows one
 * header item per group followed by one item per row, or an empty-state card when no group has
 * slots that day. A LaunchedEffect shares lazyListState with the list, so it can scroll to the
 * selected slot using the same header-plus-rows item order.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pririto.sdk.SlotEntry
import com.pririto.sdk.SlotGroup
import com.pririto.sdk.TimeRow
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import org.threeten.bp.LocalDate

@Composable
fun DailyTimeSlotSelectionView(
    timeSlotGroups: List<TimeSlotGroup>,
    day: LocalDate,
    selectedSlot: TimeSlot?,
    onTimeSlotSelected: (TimeSlot?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by the LaunchedEffect below and the LazyColumn, so a programmatic scroll moves the
    // list that is actually shown.
    val lazyListState = rememberLazyListState()
    // Kept across recompositions so the effect can tell a first selection (null to non-null) apart
    // from switching between two slots.
    val prevSelected = remember { mutableStateOf<TimeSlot?>(null) }
    // Rebuilt on every recomposition, since it is not remembered; any group with no slot on this
    // day becomes null and is removed by filterNotNull.
    val groups = timeSlotGroups.map { group ->
        val daySlots =
            group.timeSlots.filter { timeSlot -> timeSlot.startTime.toLocalDate() == day }
        // Start hours bound the hour range scanned below. For example, slots at 9:00, 9:30 and
        // 11:15 give minHour 9 and maxHour 11, and per-hour counts of 2, 0 and 1, so maxSlots is
        // 2. With no slots both hours fall back to 0, so the range 0..0 is never empty and max()
        // always has a value.
        val minTime = daySlots.minByOrNull { it.startTime }
        val maxTime = daySlots.maxByOrNull { it.startTime }
        val minHour = minTime?.startTime?.hour ?: 0
        val maxHour = maxTime?.startTime?.hour ?: 0

        //compute max slots for display hours
        val maxSlots = (minHour..maxHour).map { hour ->
            daySlots.filter { it.startTime.hour == hour }.sortedBy { it.startTime }.size
        }.max()

        //build times row
        val times = (minHour..maxHour).mapNotNull { hour ->

            val slots = daySlots.filter { it.startTime.hour == hour }.sortedBy { it.startTime }
                .map {
                    // Pairs the display time with its slot; padding cells added later carry null
                    // for both.
                    SlotEntry(it.startTime, it)
                }
            val slotCount = slots.size

            // Hours with no slots produce no row, so in the 9/10/11 example hour 10 is skipped and
            // rows can jump hours.
            if(slots.isNullOrEmpty()) {
                return@mapNotNull null
            }
            val mutableSlots = slots.toMutableList()
            // Padding makes every row as wide as the fullest hour, so weighted cells line up into
            // columns. In the example, hour 11 gets one SlotEntry(null, null), giving two cells
            // like hour 9.
            if (slotCount < maxSlots) {
                //fill in the extra slots
                repeat(maxSlots - slotCount) {
                    mutableSlots.add(SlotEntry(null, null))
                }
            }
            TimeRow(
                hour,
                mutableSlots
            )
        }
        // A group whose hours all had no slots yields null here and so gets no header or rows.
        if(times.isEmpty()) {
            return@map null
        }

        // When the group has no color, a fixed ARGB grey is used; this value is later fed to
        // Color() for the selected pill.
        SlotGroup(
            group.name,
            group.color ?: android.graphics.Color.argb(223, 135, 135, 135),
            group.price,
            times
        )
    }.filterNotNull()
    // Restarts whenever selectedSlot changes, but scrolls only on the transition from no selection
    // to a selection, so picking a different slot does not move the list.
    LaunchedEffect(selectedSlot) {
        if (prevSelected.value == null && selectedSlot != null) {
            //TODO Better location to go check for hour of first row below 0th row
            val rows = groups.flatMap { listOf<TimeRow?>(null) + it.rows }
            // Searches rows of all groups, flattened in display order with a null entry standing
            // for each group header, so the index matches the list item. A result of -1 means the
            // slot is not shown for this day, and no scroll happens.
            val scrollToIndex = rows.indexOfFirst { row ->
                row?.slots?.any {
                    // Matching relies on TimeSlot equality, the same comparison used for
                    // isSelected below.
                    it.slot == selectedSlot
                } == true
            }
            if(scrollToIndex >= 0) {
                // Jumps without animation, so the matched row becomes the first visible item.
                lazyListState.scrollToItem(scrollToIndex)
            }
        }
        // Updated after the check so the next run compares against this value; clearing the
        // selection to null lets a later selection scroll again.
        prevSelected.value = selectedSlot
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(TSXETheme.colors.surface0),
        verticalArrangement = Arrangement.Top
    ) {
        // The empty-state card appears only when every group was dropped for this day.
        if (groups.isNullOrEmpty()) {
            // The test tag lets UI tests find the empty-state card.
            Box(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 20.dp
                    )
                    .fillMaxWidth()
                    .background(
                        TSXETheme.colors.surface2,
                        shape = RoundedCornerShape(24.dp)
                    )
                    .testTag("No Current Availability")
            ) {
                Column(
                    modifier = Modifier.padding(20.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Title line, centered by its Row's alignment inside the card column.
                        Text(
                            modifier = Modifier.padding(bottom = 6.dp),
                            text = stringResource(id = R.string.evdemex_checkout_time_slot_no_availability_title),
                            style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Message line in the secondary text color.
                        Text(
                            text = stringResource(id = R.string.evdemex_checkout_time_slot_no_availability_msg),
                            style = TSXETheme.typography.body.copy(
                                color = TSXETheme.colors.textIconSecondary
                            ),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        } else {

            // Items must be emitted as one header then that group's rows, in group order, or the
            // index computed in the effect would point at the wrong item.
            LazyColumn(
                state = lazyListState,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp,
                    )
                    .resourceId("Air Times List")
            ) {

                // The group's position i is passed to GroupHeader as idx.
                groups.forEachIndexed { i, group ->
                    item {
                        GroupHeader(
                            group = group,
                            idx = i
                        )
                    }
                    // Only the last row of a group uses this shape, rounding its bottom corners to
                    // close the group's box.
                    val bottomRowShape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp)
                    itemsIndexed(group.rows) { idx, row ->

                        val cellHeight = 40.dp
                        // The first row has no divider above it because the header sits directly
                        // on top.
                        val showDivider = idx > 0
                        // The last row's 10dp bottom padding comes before height, so the row keeps
                        // its 40dp cell and the gap separating groups lies outside the background.
                        val rowModifier = Modifier
                            .let{ if(idx == group.rows.size - 1) it.padding(bottom = 10.dp) else it }
                            .fillMaxWidth()
                            .height(cellHeight)
                            .let{
                                if(idx == group.rows.size - 1) {
                                    // Two backgrounds are layered: the theme colour first, then a
                                    // fixed colour drawn over it, clipped to the rounded shape on
                                    // the last row.
                                    it.background(TSXETheme.colors.buttonSecondary, bottomRowShape)
                                        .background(Color(color = 0x1a878787), bottomRowShape)
                                }
                                else {
                                    it.background(TSXETheme.colors.buttonSecondary)
                                        .background(Color(color = 0x1a878787))
                                }

                            }
                            .let{
                                if(idx == group.rows.size - 1) {
                                    // Only the last row gets a full border following the rounded
                                    // shape; other rows get separate side lines drawn further
                                    // down.
                                    it.border(
                                        1.dp, TSXETheme.colors.buttonSecondary, bottomRowShape
                                    )
                                }
                                else it
                            }
                        Box(
                            modifier = rowModifier
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxHeight(),
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Padding entries have a null slot, so they count as unavailable,
                                // are not clickable and can never be selected.
                                row.slots.forEach { slot ->


                                    val isSelected =
                                        slot.slot?.available == true && slot.slot == selectedSlot
                                    // isSelected needs both an available slot and equality with
                                    // selectedSlot, so a selected slot that became unavailable is
                                    // shown as unavailable.
                                    val time = Formatting.formatAirTime(slot.startTime)
                                    // When selected, the selected content description is appended
                                    // to the time, and the combined text becomes the cell's
                                    // resource id.
                                    val description = time + if (isSelected) stringResource(
                                        id = com.jalrovio.android.module.common.R.string.selected_content_desc
                                    ) else ""
                                    // Every cell has weight 1f, so a row's width is split evenly
                                    // among its padded cell count.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .weight(1f)
                                            .resourceId(description)
                                            .clickable(
                                                enabled = slot.slot?.available == true,
                                                onClick = TimeSlotClick(
                                                    slot,
                                                    onTimeSlotSelected
                                                )
                                            )
                                    ) {
                                        // The selected cell draws its time inside a pill filled
                                        // with the group's colour, falling back to the grey chosen
                                        // above.
                                        if (isSelected) {
                                            Box(
                                                modifier = Modifier
                                                    .align(Alignment.Center)
                                                    .background(
                                                        color = Color(group.color),
                                                        shape = RoundedCornerShape(24.dp)
                                                    )
                                                    .padding(horizontal = 9.dp, vertical = 4.dp)

                                            ) {
                                                Text(
                                                    text = time,
                                                    modifier = Modifier
                                                        .align(Alignment.Center),
                                                    style = TSXETheme.typography.captionSemiBold.copy(
                                                        color = Color(
                                                            red = 0,
                                                            green = 0,
                                                            blue = 0,
                                                            alpha = 0xDF
                                                        )
                                                    )
                                                )

                                            }
                                        } else {

                                            // Unavailable cells, padding included, are drawn at
                                            // 35% alpha with a strike-through.
                                            Text(
                                                text = time,
                                                modifier = Modifier
                                                    .alpha(if (slot.slot?.available == true) 1f else 0.35f)
                                                    .align(Alignment.Center),
                                                style = TSXETheme.typography.captionSemiBold.copy(
                                                    color = TSXETheme.colors.textIconSecondary
                                                ),
                                                textAlign = TextAlign.Center,
                                                textDecoration = if (slot.slot?.available == true) null else TextDecoration.LineThrough
                                            )
                                        }
                                    }
                                }
                            }

                            // Non-last rows draw their own side lines and an optional top divider,
                            // because the last row's border modifier already outlines it.
                            if(idx != group.rows.size - 1) {
                                //draw lines
                                if(showDivider) {
                                    Box(modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(horizontal = 1.dp)
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(TSXETheme.colors.buttonSecondary)
                                    )
                                }
                                //left border
                                Box(modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .fillMaxHeight()
                                    .width(1.dp)
                                    .background(TSXETheme.colors.buttonSecondary)
                                )
                                // Right edge line, matching the left one so the group reads as one
                                // box.
                                Box(modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .fillMaxHeight()
                                    .width(1.dp)
                                    .background(TSXETheme.colors.buttonSecondary)
                                )
                            }
                        }

                    }
                }
            }
        }
    }
}

/**
 * Preview wraps nothing inside the theme, so it shows only the theme's empty content.
 */
@Preview
@Composable
fun NoAvailPreview() {
    TSXETheme {
    }
}
