/*
 * Shows one day of a package's bundled time slots laid out on a 24-hour grid, lets the user pick
 * one, and hands the pick back through a callback only when the Done button is pressed. The
 * composable reads the selected group, selected date and date-picker fields from the presenter's
 * state and keeps the tapped slot in local remembered state. A date-picker dialog sends date
 * changes to the presenter as actions. Layout callbacks record the button height, the grid height
 * and the selected slot's bottom edge. An effect uses them to scroll the selected slot into view
 * above the Done button.
 */
@file:JvmName("PackageTimeSlotSelectionViewKt")

package com.jalrovio.android.module.evdemex.ui.screen.schedule

import android.app.DatePickerDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstraintLayout
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.utils.Track
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlin.math.ceil

/**
 * Creates a package time slot selection view.
 *
 * This view is a vertical, scrollable time slot selection view with the
 * purpose of modifying the [ScheduleState.selectedBundleTimeSlot] with
 * clickable time slot blocks
 *
 * @param [onSelectTimeSlot]: A callback to update the [ScheduleState.selectedBundleTimeSlot]
 */
@Composable
internal fun PackageTimeSlotSelectionView(
    onSelectTimeSlot: (TimeSlot) -> Unit
) {
    // Required: Clock and Repository
    val clock by inject<Clock>(qualifier = KOIN_QUALIFIER)
    val context = LocalContext.current
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // Holds null until the repository's flow emits, so the analytics call below is skipped until
    // then.
    val product by repository.currentProduct().collectAsState(null)

    // Required: Presenter
    val presenter = getViewModel<SchedulePresenter>(qualifier = KOIN_QUALIFIER)
    // Until the presenter's LiveData emits, the screen renders from startingState(), so every
    // state field read below needs a usable value there.
    val state by presenter.state.observeAsState(presenter.startingState())

    // Required: Schedule Views
    val bundledTimeSlots = state.selectedBundleTimeSlotGroup?.timeSlots
        ?.filter { it.startTime.toLocalDate() == state.selectedDate }
        ?.sortedBy { it.startTime }
    // Seeded once from the state's selected slot, because remember has no key. Taps change only
    // this local value, and the presenter hears of the choice only through onSelectTimeSlot when
    // Done is pressed.
    var selectedTimeSlot by remember { mutableStateOf(state.selectedBundleTimeSlot) }

    // Required: Schedule Picker Views
    val airDatePicker by remember {
        // The dialog is built once with the state's date at first composition. Later date changes
        // reach it through the updateDate effect below, not by rebuilding it. The month given to
        // and received from Android's DatePickerDialog is zero-based and is passed on to
        // SelectCalendarDate unchanged.
        mutableStateOf(
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    presenter.trigger(
                        ScheduleAction.SelectCalendarDate(
                            year,
                            month,
                            dayOfMonth
                        )
                    )
                },
                state.airDatePickerYear,
                state.airDatePickerMonth,
                state.airDatePickerDay
            )
        )
    }

    // Required: Scrolling State
    var ctaHeight by remember { mutableStateOf(0) }
    var lastCtaHeight by remember { mutableStateOf(0) }
    var selectedSlotBottom by remember { mutableStateOf<Float?>(null) }
    var scheduledTimeSlotsHeight by remember { mutableStateOf(IntSize(0, 0)) }
    val scheduledTimeSlotsState = rememberScrollState(0)
    val density = LocalDensity.current

    // Scroll the selected time slot into view above the call to action
    LaunchedEffect(ctaHeight, selectedSlotBottom == null) {
        // Nothing to do until a selected slot has reported its position. Because the key is
        // selectedSlotBottom == null, this effect reruns on the first non-null value and on CTA
        // height changes, not on every later selectedSlotBottom change.
        selectedSlotBottom ?: run { return@LaunchedEffect }

        // Waits 200 ms, the length of the Done button's slide-in, before reading scroll and size
        // values.
        delay(200)

        lastCtaHeight = ctaHeight

        // Example: the grid is 1000 px tall, the viewport 600 px, maxValue 400 and value 100, so
        // 300 px of scroll remain. A slot bottom at 900 leaves 100 px below it, which gives an
        // offset of 200. Scrolling to 300 shows rows 300 to 900, so the slot's bottom lands on the
        // viewport's bottom edge.
        val remainingScroll = scheduledTimeSlotsState.maxValue - scheduledTimeSlotsState.value
        val offset = remainingScroll - (scheduledTimeSlotsHeight.height - selectedSlotBottom!!.toInt())

        // A zero or negative offset means the slot already ends at or above the visible bottom, so
        // this effect only ever scrolls down.
        if (offset > 0) {
            scheduledTimeSlotsState.animateScrollBy(
                offset.toFloat(),
                tween(200, easing = CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))
            )
        }
    }

    // Keep the date picker in sync with the schedule state
    LaunchedEffect(state.airDatePickerYear, state.airDatePickerMonth, state.airDatePickerDay) {
        // Reruns whenever the picker date in the state changes, so the dialog follows it.
        airDatePicker.updateDate(state.airDatePickerYear, state.airDatePickerMonth, state.airDatePickerDay)
    }

    // Analytics Impression
    if (product != null) {
        // Non-null values are spread into the call, so the group is left out while none is
        // selected.
        Track(
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_PACKAGE_FIND_AVAILABILITY,
            *listOfNotNull(product, state.selectedBundleTimeSlotGroup).toTypedArray()
        )
    }

    // Required: Views
    Box(modifier = Modifier.fillMaxSize()) {
        // The bottom padding equals the Done button's measured height, so the scroll area ends
        // where the overlaid button begins instead of hiding slots under it.
        Column(
            modifier = Modifier
                .background(TSXETheme.colors.surface1)
                .fillMaxHeight()
                .padding(bottom = with(density) { ctaHeight.toDp() })
        ) {
            // Header
            Row(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 20.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = stringResource(R.string.evdemex_schedule_packages_find_availability),
                    modifier = Modifier.resourceId("Package Time Slot Selection Header"),
                    style = TSXETheme.typography.subtitleSemiBold
                )
            }

            // Divider
            Divider()

            Row {
                // Timezone
                val dividerColor = TSXETheme.colors.surface3
                // The width of 67 dp matches the hour-label column in PackageAvailabilityHourRow,
                // so this right-edge line continues the grid's vertical divider.
                Box(modifier = Modifier
                    .size(67.dp, 40.dp)
                    .drawBehind {
                        drawLine(
                            color = dividerColor,
                            start = Offset(size.width, 0f),
                            end = Offset(size.width, size.height),
                            strokeWidth = 1.dp.toPx(),
                        )
                    }) {
                    Text(
                        text = stringResource(R.string.evdemex_schedule_packages_find_availability_timezone),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp),
                        textAlign = TextAlign.Right,
                        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }

                // Schedule Picker
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth()
                ) {
                    // Tapping anywhere across the row opens the shared date-picker dialog.
                    Row(
                        modifier = Modifier
                            .clickable { airDatePicker.show() }
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With no selected date the text is empty, and the today label is also
                        // skipped, because null never equals the clock's date.
                        val dateText = state.selectedDate
                            ?.format(DateTimeFormatter.ofPattern("EEE MMM dd")).orEmpty()
                        val todayText = if (state.selectedDate == clock.systemOffsetDateTime.toLocalDate())
                            stringResource(R.string.evdemex_checkout_time_slot_today)
                        else ""
                        Text(
                            text = "$dateText$todayText",
                            modifier = Modifier.resourceId("Package Time Slot Selection Date"),
                            style = TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconSecondary)
                        )
                        Image(
                            painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_dropdown),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .size(24.dp),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.textIconSecondary)
                        )
                    }
                }
            }

            // Available Time Slots Scroller
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(scheduledTimeSlotsState)
            ) {
                // The measured size is the full scrollable content height. The scroll effect
                // subtracts the selected slot's bottom from it to find how much content lies below
                // that slot.
                ConstraintLayout(
                    modifier = Modifier.onSizeChanged { scheduledTimeSlotsHeight = it }
                ) {
                    // There is one reference per hour of the day. A slot's start hour, 0 to 23,
                    // indexes into this list to place the slot's top.
                    val hourRefs = List(24) { createRef() }
                    val endRef = createRef()

                    // Hour Rows
                    hourRefs.forEachIndexed { index, hourRef ->
                        val hourText = "${if (index % 12 == 0) 12 else if (index > 12) index - 12 else index} ${if (index < 12) "AM" else "PM"}"
                        Box(
                            modifier = Modifier
                                .background(TSXETheme.colors.surface1)
                                .constrainAs(hourRef) {
                                    // The rows form a top-down chain: the first is pinned to the
                                    // parent and each later row hangs from the previous row's
                                    // bottom.
                                    if (index == 0) {
                                        top.linkTo(parent.top)
                                    } else {
                                        top.linkTo(hourRefs[index - 1].bottom)
                                    }
                                    if (index == hourRefs.lastIndex) {
                                        bottom.linkTo(endRef.top)
                                    }
                                }
                        ) {
                            // The grid cell is left empty; slots are drawn as separate boxes
                            // constrained over these rows.
                            PackageAvailabilityHourRow(
                                {
                                    Text(
                                        text = hourText,
                                        modifier = Modifier.align(Alignment.Center),
                                        style = TSXETheme.typography.captionRegular
                                    )
                                },
                                {}
                            )
                        }
                    }

                    // Bundled Time Slots
                    bundledTimeSlots?.run {
                        // This equals the row height in PackageAvailabilityHourRow, so one hour of
                        // duration maps to one row's height.
                        val hourHeight = 30.dp
                        val slotRefs = List(size) { createRef() }
                        // A fixed UTC offset, read once for the current instant, is used to place
                        // and size every slot in this list.
                        val timeZone = ZoneId
                            .of("America/New_York")
                            .rules
                            .getOffset(Instant.now())

                        forEachIndexed { index, bundledTimeSlot ->
                            val hour = bundledTimeSlot.startTime.atOffset(timeZone).hour

                            // Durations round up to whole hours. A 90-minute slot gives 1.5, which
                            // rounds to 2 and yields 2 × 30 − 8 = 52 dp. Together with the 4 dp
                            // top margin this leaves a gap before the next block.
                            val height = ceil(
                                (bundledTimeSlot.endTime.toEpochSecond(timeZone) -
                                        bundledTimeSlot.startTime.toEpochSecond(timeZone)) / 3600.0f
                            ).toInt() * hourHeight - 8.dp

                            // The 77 dp start padding puts the block to the right of the 67 dp
                            // hour column, and the end padding keeps it 16 dp from the edge.
                            Box(
                                modifier = Modifier
                                    .padding(start = 77.dp, end = 16.dp)
                                    .constrainAs(slotRefs[index]) {
                                        // The block's top sits 4 dp below the top of its start
                                        // hour's row, whatever its minutes are.
                                        top.linkTo(hourRefs[hour].top, margin = 4.dp)
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                    }
                                    .onGloballyPositioned { coordinates ->
                                        if (selectedTimeSlot == bundledTimeSlot) {
                                            // Only the selected slot reports its bottom, in the
                                            // grid's coordinates. The scroll effect is keyed on
                                            // whether this value is null, so only the first report
                                            // and button-height changes restart it.
                                            selectedSlotBottom = coordinates.boundsInParent().bottom
                                        }
                                    }
                            ) {
                                // The group is non-null here, because bundledTimeSlots is null
                                // whenever no group is selected, so the title fallback to the
                                // group name cannot hit a null group.
                                PackageTimeSlotView(
                                    height = height,
                                    title = bundledTimeSlot.name ?: state.selectedBundleTimeSlotGroup!!.name,
                                    description = bundledTimeSlot.description,
                                    price = Formatting.formatCurrency(bundledTimeSlot.price, false),
                                    isEnabled = bundledTimeSlot.available,
                                    isSelected = selectedTimeSlot == bundledTimeSlot,
                                    onSelect = { selectedTimeSlot = bundledTimeSlot },
                                    index = index
                                )
                            }
                        }
                    }
                }
            }
        }

        // Done CTA
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            // The button shows only when the tapped slot's SKU matches the selected group's SKU. A
            // null selection or a null SKU hides it.
            val isCtaVisible = selectedTimeSlot?.skuId
                ?.let { it == state.selectedBundleTimeSlotGroup?.skuId } ?: false
            // The measured height feeds both the column's bottom padding and the scroll effect's
            // key.
            AnimatedVisibility(
                visible = isCtaVisible,
                modifier = Modifier.onSizeChanged { ctaHeight = it.height },
                enter = slideInVertically(
                    tween(200, easing = CubicBezierEasing(0.32f, 0.0f, 0.67f, 0.0f))
                ) { it },
                exit = slideOutVertically { it }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(TSXETheme.colors.surface1),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .width(106.dp)
                    ) {
                        // The subtotal label and amount appear only when the selected slot has a
                        // price, while the column still keeps its 106 dp width.
                        selectedTimeSlot?.price?.let { price ->
                            Text(
                                text = stringResource(R.string.evdemex_checkout_summary_subtotal),
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                            )
                            Text(
                                text = Formatting.formatCurrency(price, false),
                                modifier = Modifier.resourceId("Package Time Slot Selection Subtotal"),
                                style = TSXETheme.typography.subtitleRegular.copy(color = TSXETheme.colors.textIconPrimary)
                            )
                        }
                    }
                    // Pressing Done is the only way the tapped slot reaches the caller. A null
                    // selection makes the click do nothing.
                    PrimaryButton(
                        text = stringResource(R.string.evdemex_schedule_packages_find_availability_done_cta),
                        modifier = Modifier
                            .padding(start = 20.dp, top = 20.dp, end = 16.dp, bottom = 12.dp)
                            .resourceId("Package Time Slot Selection CTA"),
                        onClick = {
                            selectedTimeSlot?.let { onSelectTimeSlot(it) }
                        },
                        enabled = true
                    )
                }
            }
        }
    }
}

/**
 * Draws one 30 dp hour row: a 67 dp label cell with a vertical line on its right edge, a
 * full-width grid cell filled by the caller's content, and a divider underneath. Because the row
 * and the hour height in the slot math are both 30 dp, the two must change together.
 */
@Composable
private fun PackageAvailabilityHourRow(
    timeContent: @Composable BoxScope.() -> Unit,
    gridContent: @Composable BoxScope.() -> Unit
) {
    Row {
        // Time Box
        val dividerColor = TSXETheme.colors.surface3
        Box(
            modifier = Modifier
                .size(67.dp, 30.dp)
                .drawBehind {
                    drawLine(
                        color = dividerColor,
                        start = Offset(size.width, 0f),
                        end = Offset(size.width, size.height),
                        strokeWidth = 1.dp.toPx(),
                    )
                }, content = timeContent
        )

        // Grid Box
        Box(modifier = Modifier
            .height(30.dp)
            .fillMaxWidth(), content = gridContent)
    }
    Divider()
}
