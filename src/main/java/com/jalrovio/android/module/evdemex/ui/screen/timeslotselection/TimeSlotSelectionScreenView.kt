/*
 * Renders the checkout step where the user picks an air-time slot for a product, by wiring a
 * presenter's state to a day pager, a date header and a bottom summary bar. State flows one way:
 * the presenter's LiveData and two repository flows are read into Compose state, and every user
 * gesture is sent back to the presenter as a TimeSlotSelectionAction through trigger. Two local
 * flags, showPicker and showUnavailableToast, hold purely visual state that the presenter does not
 * own. The pager page and the presenter's selected day index are kept in step by an effect, since
 * swiping between days is blocked and pages change only through actions.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.component.ContentToastView
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection.DailyTimeSlotSelectionView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.utils.Track
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

@OptIn(ExperimentalPagerApi::class)
@Composable
fun TimeSlotSelectionScreenView(
    productId: String? = null,
    canSelect: Boolean = true
) {
    val clock by inject<Clock>(KOIN_QUALIFIER)
    val repository by inject<EvdeMexRepository>(KOIN_QUALIFIER)
    // Both repository flows start as null until their first emission, so the time slot groups and
    // the fallback product below must tolerate null on the first frames.
    val timeSlotGroups by repository.currentProductTimeSlotGroups().collectAsState(null)

    // The product id is passed to the Koin view-model factory as a parameter, so the presenter is
    // created for that product.
    val presenter = getViewModel<TimeSlotSelectionPresenter>(KOIN_QUALIFIER) { parametersOf(productId) }
    // The presenter's starting state is used as the initial value so the layout has a full state
    // before the LiveData first emits.
    val state by presenter.state.observeAsState(presenter.startingState())

    val pagerState = rememberPagerState()

    val navigator by inject<Navigator>(KOIN_QUALIFIER)

    // showPicker toggles the inline day list overlay; showUnavailableToast mirrors the presenter's
    // availability flag but can be dismissed locally without touching the presenter.
    var showPicker by remember { mutableStateOf(false) }
    var showUnavailableToast by remember { mutableStateOf(false) }

    // The dialog is built on each recomposition, seeded with the presenter's current picker year,
    // month and day. The month Android passes to the callback is zero-based and is forwarded
    // unchanged in SelectCalendarDate, so the presenter receives it in that form.
    val datePicker = DatePickerDialog(
        LocalContext.current,
        { _: DatePicker, y: Int, m: Int, d: Int -> presenter.trigger(TimeSlotSelectionAction.SelectCalendarDate(y, m, d)) },
        state.airDatePickerYear, state.airDatePickerMonth, state.airDatePickerDay
    )
    // Only the fallback product's short description is read, inside the sold-out toast below.
    val fallbackProduct by repository.fallbackProduct().collectAsState(null)

    // The bounds are epoch milliseconds as the Android DatePicker expects, and each one is applied
    // only when the presenter supplies it, so a null leaves that side of the dialog unbounded.
    state.minDate?.let { datePicker.datePicker.minDate = it }
    state.maxDate?.let { datePicker.datePicker.maxDate = it }

    // Analytics runs only once a product is known. The group sent is the first one whose slots
    // contain the initial time slot; if none matches, listOfNotNull drops it and only the product
    // is spread into Track's varargs.
    state.product?.let { product ->
        val timeSlotGroup = timeSlotGroups?.filter { it.timeSlots.contains(state.initialTimeSlot) }?.firstOrNull()
        Track(
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_TIME_SLOT_SELETION,
            *listOfNotNull(product, timeSlotGroup).toTypedArray()
        )
    }

    // Keyed on both the index and the page count source, so the pager is moved again when either
    // changes.
    LaunchedEffect(state.selectedDateIndex, state.additionalDaysWithDefinedBlocks) {
        // Scrolling is only attempted when there is more than one page and a day is selected. For
        // example, with 6 additional days there are 7 pages; an index of 3 while page 0 is showing
        // animates to page 3, while an index of 7 is ignored because it is out of range.
        if (state.additionalDaysWithDefinedBlocks > 0 && state.selectedDateIndex != null) {
            if (state.selectedDateIndex!! < pagerState.pageCount && state.selectedDateIndex != pagerState.currentPage) {
                pagerState.animateScrollToPage(state.selectedDateIndex!!)
            }
        }
    }

    // The toast shows only when availability is explicitly false; a null value (not yet known)
    // keeps it hidden.
    LaunchedEffect(state.timeSlotsAvailable) {
        showUnavailableToast = state.timeSlotsAvailable == false
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier
            .fillMaxSize()
            .resourceId("Estimated Air Time")) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)) {
                Image(
                    painterResource(R.drawable.ic_arrow_left),
                    modifier = Modifier
                                   .align(Alignment.CenterStart)
                                   .size(48.dp)
                                   .clickable { navigator.navigateUp() }
                                   .padding(12.dp)
                                   .resourceId("Up"),
                    contentDescription = stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_content_description_up),
                )

                Text(
                    stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_time_slot_selection_title),
                    modifier = Modifier.align(Alignment.Center),
                    style = TSXETheme.typography.subtitleSemiBold,
                )
            }

            Divider()

            // Products with a fallback id hide the previous and next day buttons, so the date
            // label is centred instead of spread between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = if (state.product?.fallbackProductId == null) Arrangement.SpaceBetween else Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (state.product?.fallbackProductId == null) {
                    SecondaryButton(
                        size = ButtonSize.SMALL,
                        painter = painterResource(R.drawable.ic_chevron_left),
                        enabled = state.navigateLeftEnabled,
                        onClick = {
                            presenter.trigger(TimeSlotSelectionAction.NavigateLeft)
                        },
                        loading = false,
                        testTag = "Previous"
                    )
                }

                // Tapping the date label either opens the system calendar dialog or toggles the
                // inline day list, depending on which picker the presenter asks for.
                Row(
                    modifier = Modifier.clickable {
                        if (state.displayCalendarPicker) {
                            datePicker.show()
                        } else {
                            showPicker = !showPicker
                        }
                    }
                ) {
                    // The pattern gives labels such as "Tue Mar 05"; the today suffix is appended
                    // only when the selected date equals the clock's current local date.
                    Text(
                        state.selectedDate.format(DateTimeFormatter.ofPattern("EEE MMM dd")) +
                                if (state.selectedDate == clock.systemOffsetDateTime.toLocalDate()) {
                                    stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_time_slot_today)
                                } else {
                                    ""
                                },
                        modifier = Modifier.resourceId("Selected Day"),
                        style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )

                    Image(
                        painterResource(R.drawable.ic_dropdown),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .size(24.dp)
                    )
                }

                if (state.product?.fallbackProductId == null) {
                    SecondaryButton(
                        size = ButtonSize.SMALL,
                        painter = painterResource(R.drawable.ic_chevron_right),
                        enabled = state.navigateRightEnabled,
                        onClick = {
                            presenter.trigger(TimeSlotSelectionAction.NavigateRight)
                        },
                        loading = false,
                        testTag = "Next"
                    )
                }
            }

            // The rounded subtitle banner and the plain divider take the same slot, so only one
            // separator ever appears above the pager.
            if (state.showSubtitle) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter)
                            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
                    ) {
                        // Both backgrounds are drawn in order, so the secondary button colour
                        // paints over the surface colour across the whole 40 dp box.
                        Box(
                            modifier = Modifier
                                .height(40.dp)
                                .fillMaxWidth()
                                .background(TSXETheme.colors.surface1)
                                .background(TSXETheme.colors.buttonSecondary)
                        ) {
                            Text(
                                stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_time_slot_selection_sub_title),
                                modifier = Modifier
                                               .align(Alignment.Center),
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                            )
                        }
                    }
                }
            } else {
                Divider()
            }

            // weight(1f) gives the pager all height left over between the header and the fixed 100
            // dp bottom bar.
            Box(
                modifier = Modifier
                               .weight(1f)
                               .nestedScroll(
                                   // Consumes the horizontal part of scrolls and flings before the pager sees it,
                                   // so days cannot be swiped.
                                   object : NestedScrollConnection {
                                       override suspend fun onPreFling(available: Velocity): Velocity =
                                           available.copy(y = 0f)

                                       override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                                           available.copy(y = 0f)
                                   }
                               )
            ) {
                // There is one page per day: the initial date plus the additional days. Page index
                // i shows initialDate plus i days, so page 2 of a range starting on the 10th shows
                // the 12th.
                HorizontalPager(
                    count = state.additionalDaysWithDefinedBlocks + 1,
                    modifier = Modifier.align(Alignment.TopCenter),
                    state = pagerState,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each page receives the same selected slot, product and inventory; only the
                    // day differs. The handlers are given the presenter wrapped in lazy rather
                    // than the presenter itself.
                    DailyTimeSlotSelectionView(
                        showFallback = canSelect,
                        selectedProduct = state.product,
                        allProducts = state.allProducts,
                        productInventory = state.allProductInventory,
                        day = state.initialDate.plusDays(it.toLong()),
                        selectedTimeSlot = state.selectedTimeSlot,
                        onTimeSlotSelected = TimeSlotSelectedHandler(lazy { presenter }),
                        onOtherProductSelected = OtherProductSelectedHandler(lazy { presenter })
                    )
                }

                // The inline day list is drawn on top of the pager inside the same Box, covering
                // it while open.
                if (showPicker) {
                    // atZoneSimilarLocal keeps the clock's local date-time and only attaches the
                    // New York zone, so both the current and start dates are the clock's local
                    // date. The list shows dayCount entries from that start.
                    SimpleAirTimeDateSelectionView(
                        currentDate = clock
                                          .systemOffsetDateTime
                                          .atZoneSimilarLocal(ZoneId.of("America/New_York"))
                                          .toLocalDate(),
                        selectedDate = state.selectedDate,
                        startDate = clock.systemOffsetDateTime
                                              .atZoneSimilarLocal(ZoneId.of("America/New_York"))
                                              .toLocalDate(),
                        dayCount = state.additionalDaysWithDefinedBlocks,
                        onDaySelected = { index ->
                            presenter.trigger(TimeSlotSelectionAction.SelectDateIndex(index))
                            showPicker = false
                        }
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(TSXETheme.colors.surface0)
            ) {
                Divider()

                // When the chosen air time is no longer offered, a warning replaces the subtotal
                // and the Update button, so the order cannot be submitted from this bar in that
                // state.
                if (state.selectedAirTimeBecameUnavailable) {
                    Row(
                        modifier = Modifier
                            .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                            .fillMaxWidth()
                            .background(TSXETheme.colors.surface2, RoundedCornerShape(8.dp))
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painterResource(R.drawable.ic_error_circle),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(24.dp),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                        )
                        Text(
                            text = stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_select_other_time),
                            modifier = Modifier.resourceId("Select Another Time Warning"),
                            style = TSXETheme.typography.captionRegular
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .padding(16.dp, 12.dp, 16.dp, 12.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .weight(1f)
                        ) {
                            Text(
                                text = stringResource(id = com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_summary_subtotal),
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                            )
                            // The price is read from the selected slot and may be null when
                            // nothing is selected; that null is passed straight to the formatter.
                            Text(
                                text = Formatting.formatCurrency(state.selectedTimeSlot?.price),
                                modifier = Modifier.resourceId("Subtotal"),
                                style = TSXETheme.typography.subtitleRegular
                            )
                        }
                        Spacer(Modifier.width(20.dp))
                        // The button only triggers UpdateOrder; whether it is enabled is decided
                        // by the presenter through ctaEnabled.
                        PrimaryButton(
                            onClick = {
                                presenter.trigger(TimeSlotSelectionAction.UpdateOrder)
                            },
                            modifier = Modifier.weight(1f),
                            enabled = state.ctaEnabled,
                            text = stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_air_time_update)
                        )
                    }
                }
            }
        }

        // A product with a fallback id gets a sold-out toast that can switch to that fallback
        // product; the generic ToastView after the elvis is the branch for a product without one.
        // Both are shown for Long.MAX_VALUE, so in practice they stay until dismissed, and
        // dismissal only clears the local flag.
        state.product?.fallbackProductId?.let { fallbackProductId ->
            ContentToastView(
                showUnavailableToast,
                Modifier.align(Alignment.BottomCenter),
                { showUnavailableToast = false },
                Long.MAX_VALUE,
                true
            ) {
                // Until the fallback product flow emits, or if it has no short description, a
                // default product name from resources is used in the message.
                val fallbackProductName = fallbackProduct?.shortDescription
                    ?: LocalContext.current.getString(com.jalrovio.android.module.evdemex.R.string.evdemex_default_product_name)
                Image(
                    painterResource(R.drawable.ic_error_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Top)
                        .padding(top = 14.dp, end = 10.dp),
                    colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                )
                // The message is filled with the current product's short description (empty when
                // missing) and the fallback name. Tapping anywhere in the text selects the
                // fallback product through the presenter, using the id captured by let.
                ClickableText(
                    annotatedStringResource(
                        com.jalrovio.android.module.evdemex.R.string.evdemex_themed_sold_out_alert_message,
                        null,
                        state.product?.shortDescription ?: "",
                        fallbackProductName
                    ),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .testTag("Toast Text"),
                    style = TSXETheme.typography.captionRegular,
                    onClick = {
                        presenter.trigger(TimeSlotSelectionAction.OtherProductSelected(fallbackProductId))
                    }
                )
            }
        } ?: ToastView(
            showUnavailableToast,
            R.drawable.ic_error_circle,
            stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_checkout_no_available_air_times),
            Modifier.align(Alignment.BottomCenter),
            { showUnavailableToast = false },
            ColorFilter.tint(TSXETheme.colors.persistentError),
            Long.MAX_VALUE,
            true
        )
    }
}
