/*
 * Renders the checkout section where the user picks an air time, drawing everything from a
 * CheckoutState snapshot and never changing that state itself. It shows the current selection with
 * its label and subtotal, then a horizontal row of slots from the short list, and reports a tapped
 * slot through the timeSelected callback. A warning row appears when the chosen slot stopped being
 * available or no slot is available, and it becomes a clickable sold-out message when the product
 * has a fallback product id. The footer row turns the full slot list into JSON and passes it to
 * the navigator so that another screen can list every time.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.formatAirDateLong

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Stateless composable: the highlighted slot, the label and the warning change only when the
 * caller passes a new state after handling timeSelected. When product is null, no fallback id can
 * be found, so the sold-out branch shows the plain message. When onWarningClick is null, taps on
 * the sold-out message do nothing.
 */
@Composable
fun AirTimeSection(
    state: CheckoutState,
    product: EvdeMexProduct? = null,
    navigator: Navigator,
    timeSelected: (TimeSlot) -> Unit,
    onWarningClick: (() -> Unit)? = null,
) {
    SectionView(
        title = stringResource(R.string.evdemex_checkout_air_time_title),
        modifier =
        Modifier.padding(
            start = 16.dp,
            top = 30.dp,
            end = 16.dp,
        ),
    ) {
        Column(
            modifier =
            Modifier
                .padding(
                    top = 4.dp,
                    bottom = 8.dp,
                ).fillMaxWidth(),
        ) {
            Text(
                text = stringResource(R.string.evdemex_checkout_air_time_description),
                style =
                TSXETheme.typography.captionRegular.copy(
                    color = TSXETheme.colors.textIconSecondary,
                ),
                modifier =
                Modifier.padding(horizontal = 16.dp)
                    .resourceId("scheduleAirTimeDescription"),
            )

            // Selected Date + Time
            Column(
                modifier =
                Modifier
                    .padding(top = 14.dp)
                    .background(
                        color = TSXETheme.colors.buttonPressed,
                    ),
            ) {
                Column {
                    Divider()
                    Row(
                        modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 18.dp,
                                start = 16.dp,
                                end = 16.dp,
                            ),
                    ) {
                        // The label depends on whether the selection equals the first entry of the
                        // short list. For example, with a short list [A, B], selecting A shows the
                        // next-available label and selecting B shows the selected-time label. With
                        // no selection and an empty list, null equals null, so the next-available
                        // label still shows.
                        Text(
                            text =
                            stringResource(
                                id =
                                if (state.selectedAirTime ==
                                    state.airTimesShortList.firstOrNull()
                                ) {
                                    R.string.evdemex_checkout_air_time_next_available
                                } else {
                                    R.string.evdemex_checkout_air_time_selected_time
                                },
                            ),
                            style =
                            TSXETheme.typography.captionSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary,
                            ),
                            modifier = Modifier.resourceId("Next Available:"),
                        )

                        // Builds text such as "<long date>, <time> (ET)" from the slot's start
                        // time, using the two Formatting helpers. It is null when nothing is
                        // selected or the slot has no start time.
                        val selectedDateAndTime =
                            state.selectedAirTime?.startTime?.let {
                                "${it.formatAirDateLong()}, ${Formatting.formatAirTime(it)} (ET)"
                            }

                        // A null value from above turns into an empty string, so the row keeps its
                        // layout with only the label and the price.
                        Text(
                            text = selectedDateAndTime ?: "",
                            style = TSXETheme.typography.captionSemiBold,
                            modifier =
                            Modifier
                                .padding(start = 4.dp)
                                .align(alignment = Alignment.CenterVertically)
                                .resourceId("Selected Estimated Air Time"),
                        )

                        // The weighted spacer takes up the leftover width, which pushes the
                        // subtotal to the right end of the row.
                        Spacer(modifier = Modifier.weight(weight = 1f))

                        Text(
                            text =
                            Formatting.formatCurrency(
                                state.priceSubtotal,
                                false,
                            ),
                            style =
                            TSXETheme.typography.captionSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary,
                            ),
                        )
                    }
                }

                // Horizontal air time slots..
                LazyRow(
                    contentPadding =
                    PaddingValues(
                        start = 16.dp,
                    ),
                    modifier =
                    Modifier
                        .padding(
                            top = 18.dp,
                            bottom = 10.dp,
                        )
                        .resourceId("Available Air Times"),
                ) {
                    // The slot matching state.selectedAirTime by equality is marked selected, so
                    // the highlight follows the state and not anything stored in the row. Slots
                    // marked unavailable are still listed, with isAvailable set to false.
                    items(state.airTimesShortList) { timeSlot ->
                        TimeSlotView(
                            timeSlot = timeSlot,
                            selected = timeSlot == state.selectedAirTime,
                            isAvailable = timeSlot.available,
                        ) {
                            // Only passes the tapped slot upward. The caller must update
                            // selectedAirTime for the highlight and the label above to move.
                            timeSelected(timeSlot)
                        }
                    }
                }

                // No available air time warning
                if (state.selectedAirTimeBecameUnavailable ||
                    !state.airTimesAvailable
                ) {
                    // Appears when either flag is set. When both are set, the no-availability
                    // branch below takes priority over the select-another-time message.
                    Row(
                        modifier =
                        Modifier
                            .padding(
                                start = 16.dp,
                                end = 16.dp,
                                bottom = 10.dp,
                            )
                            .fillMaxWidth()
                            .background(
                                color = TSXETheme.colors.persistentErrorDeem,
                                shape = RoundedCornerShape(6.dp),
                            )
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // contentDescription is null, so accessibility services skip the icon and
                        // the warning text carries the meaning.
                        Image(
                            painter = painterResource(id = CommonR.drawable.ic_error_circle),
                            contentDescription = null,
                            modifier =
                            Modifier
                                .padding(end = 4.dp)
                                .size(16.dp),
                            colorFilter =
                            ColorFilter.tint(
                                color = TSXETheme.colors.persistentError,
                            ),
                        )

                        // With no available times at all, the message depends only on whether the
                        // product has a fallback id. The id's value is not used here.
                        if (!state.airTimesAvailable) {
                            // Look for the product fallback id
                            val fallbackProductId = product?.fallbackProductId

                            // ClickableText returns Unit, which is not null, so the elvis branch
                            // runs only when the fallback id or the product is null. A missing
                            // short description is replaced with an empty string in the message.
                            fallbackProductId?.let {
                                // Inject the string with the description
                                val annotatedString =
                                    annotatedStringResource(
                                        R.string.evdemex_themed_sold_out_alert_message,
                                        null,
                                        product.shortDescription ?: "",
                                    )

                                // The click handler ignores the character offset, so a tap
                                // anywhere on the message calls onWarningClick.
                                ClickableText(
                                    text = annotatedString,
                                    style = TSXETheme.typography.captionRegular,
                                    modifier =
                                    Modifier.resourceId(
                                        "Air Time Warning",
                                    ),
                                    onClick = {
                                        onWarningClick?.invoke()
                                    },
                                )
                            } ?: Text(
                                text =
                                stringResource(
                                    R.string.evdemex_checkout_no_available_air_times,
                                ),
                                style = TSXETheme.typography.captionRegular,
                                modifier =
                                Modifier.resourceId(
                                    "Air Time Warning",
                                ),
                            )
                        } else {
                            // Reached when the selected slot became unavailable while other times
                            // still exist, so the user is asked to pick again.
                            Text(
                                text =
                                stringResource(
                                    R.string.evdemex_checkout_select_other_time,
                                ),
                                style = TSXETheme.typography.captionRegular,
                                modifier =
                                Modifier.resourceId(
                                    "Air Time Warning",
                                ),
                            )
                        }
                    }
                }

                // Footer divider...
                Divider(
                    modifier = Modifier.padding(top = 10.dp),
                )

                // Tapping the footer navigates only when the short list has at least one slot, yet
                // it sends airTimesFull. If the short list is empty, the tap does nothing even
                // when the full list has entries.
                Box(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .background(color = TSXETheme.colors.buttonPressed)
                        .clickable(
                            onClick = {
                                state.airTimesShortList.firstOrNull()?.let {
                                    // The list is encoded with the kotlinx.serialization list
                                    // serializer for TimeSlot, so the destination must decode it
                                    // with the same serializer to get the slots back.
                                    val timeSlots =
                                        Json.encodeToString(
                                            ListSerializer(TimeSlot.serializer()),
                                            state.airTimesFull,
                                        )

                                    // The whole list travels as a single string argument, so its
                                    // size grows with the number of slots in airTimesFull.
                                    navigator.showAirTimes(timeSlots)
                                }
                            },
                        )
                        .resourceId("See All Air Times"),
                ) {
                    // The label sits centred in the 30dp box while the chevron is aligned to the
                    // end. Both are children of the same Box, so they overlap only if the text is
                    // wide enough to reach the chevron.
                    Text(
                        text = stringResource(R.string.evdemex_checkout_air_time_all),
                        style =
                        TSXETheme.typography.captionSemiBold.copy(
                            color = TSXETheme.colors.textIconSecondary,
                        ),
                        modifier =
                        Modifier.align(
                            Alignment.Center,
                        ),
                    )

                    // Chevron to the right
                    Image(
                        painter = painterResource(id = CommonR.drawable.ic_chevron_right),
                        contentDescription = null,
                        modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp)
                            .size(16.dp),
                    )
                }

                // Closes the section to match the divider above the footer, so the footer row sits
                // between two dividers.
                Divider()
            }
        }
    }
}
