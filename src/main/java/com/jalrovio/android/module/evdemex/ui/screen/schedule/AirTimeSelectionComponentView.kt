/*
 * Renders the air-time part of the schedule screen from a caller-owned ScheduleState and holds no
 * selection state of its own. The header shows the selected slot's date and time, and a horizontal
 * row offers the short list of slots; taps go back through timeSelected, so the highlight only
 * moves once the caller recomposes with a new state. A warning banner appears when the chosen slot
 * became unavailable or no air times exist. If the product has a fallback, the banner names both
 * products and taps call openThemedRequest. A footer row runs the lambda from
 * NavigateToTimeSlotLambda.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.screen.checkout.TimeSlotView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.formatAirDateLong
import org.koin.androidx.compose.inject

/**
 * product and openThemedRequest may be omitted. Without a product the sold-out branch always shows
 * the plain message, and without openThemedRequest a tap on the themed message does nothing.
 */
@Composable
fun AirTimeSelectionComponent(
    state: ScheduleState,
    product: EvdeMexProduct? = null,
    navigator: Navigator,
    timeSelected: (TimeSlot) -> Unit,
    openThemedRequest: (() -> Unit)? = null
) {
    // Resolved through Koin with this module's qualifier, so a EvdeMexRepository must be
    // registered under KOIN_QUALIFIER.
    val evdeMexRepository: EvdeMexRepository by inject(
        qualifier = KOIN_QUALIFIER
    )

    // The flow is collected with null as the starting value, so until the repository emits,
    // fallbackProductDetails is null and the banner uses the default product name.
    val fallbackProductDetails by evdeMexRepository.fallbackProduct().collectAsState(null)

    SectionView(
        title = stringResource(R.string.evdemex_schedule_subtitle),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp)
    ) {
        Column(modifier = Modifier
            .padding(top = 4.dp, bottom = 8.dp)
            .fillMaxWidth()
        ) {
            // state.blockDuration fills the format argument of the description string.
            Text(
                text = stringResource(
                    R.string.evdemex_schedule_description,
                    state.blockDuration),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .resourceId("scheduleAirTimeDescription"),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
            )
            Column (modifier = Modifier
                .padding(top = 14.dp)
                .background(color = TSXETheme.colors.buttonPressed)
            ) {
                Column {
                    Divider()
                    // The label reads "next available" whenever the selection equals the first
                    // short-list slot. If the list is empty and nothing is selected, firstOrNull()
                    // and selectedAirTime are both null and equal, so that label shows beside an
                    // empty time.
                    Row (modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                    ) {
                        //Next Available
                        Text(
                            text = stringResource(
                                if (state.selectedAirTime == state.airTimesShortList.firstOrNull())
                                    R.string.evdemex_checkout_air_time_next_available
                                else
                                    R.string.evdemex_checkout_air_time_selected_time
                            ),
                            modifier = Modifier
                                .resourceId ("Next Available:"),
                            style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                        )
                        //Air datetime
                        val selectedAirTimeString = state.selectedAirTime?.startTime?.let {
                            "${formatAirDateLong(it)}, ${Formatting.formatAirTime(it)} (ET)"
                        }

                        // Stays empty when there is no selected slot or the slot has no startTime;
                        // otherwise shows long date, formatted time and a fixed "(ET)" suffix.
                        Text(
                            text = selectedAirTimeString ?: "",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .align(Alignment.CenterVertically)
                                .resourceId("Selected Estimated Air Time"),
                            style = TSXETheme.typography.captionSemiBold
                        )
                    }
                }
                // The slots stay in list order. Only the contentPadding start inset pads the first
                // item, so the row scrolls edge to edge.
                LazyRow(
                    contentPadding = PaddingValues(start = 16.dp),
                    modifier = Modifier
                        .padding(top = 18.dp, bottom = 10.dp)
                        .resourceId("Available Air Times")
                ) {
                    // The selected slot is found with ==, so TimeSlot equality decides the
                    // highlight. Unavailable slots are still drawn, only disabled. Each tap passes
                    // the tapped slot to timeSelected and changes nothing here.
                    items(state.airTimesShortList) { slot ->
                        TimeSlotView(
                            timeSlot = slot,
                            selected = (slot == state.selectedAirTime),
                            enabled = slot.available,
                            onSelected = { timeSelected(slot) }
                        )
                    }
                }
                // Either flag opens the banner. If both are true, the when below checks
                // !airTimesAvailable first, so the sold-out text wins over "select other time".
                if (state.selectedAirTimeBecameUnavailable || !state.airTimesAvailable) {
                    Row(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 10.dp)
                            .fillMaxWidth()
                            .background(
                                color = TSXETheme.colors.persistentErrorDeem,
                                shape = RoundedCornerShape(6.dp)
                            )
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .size(16.dp),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                        )
                        // Only the banner's message changes here; the error icon above is the same
                        // in every case.
                        when {
                            !state.airTimesAvailable -> {
                                // A fallback id is enough to pick the themed message; the
                                // fallback's details only supply its name.
                                val fallbackProductId = product?.fallbackProductId
                                // A non-null fallbackProductId also means product is non-null.
                                if (fallbackProductId != null) {
                                    // Either null case falls back to the default name: the
                                    // repository has not emitted yet, or the fallback has no
                                    // shortDescription. For example, on first composition the text
                                    // names the default product even when a fallback exists.
                                    val fallbackProductShortDescription = fallbackProductDetails?.shortDescription
                                        ?: LocalContext.current.getString(R.string.evdemex_default_product_name)

                                    // The product's own shortDescription and the fallback name
                                    // fill the message's two placeholders, in that order. A tap
                                    // anywhere on the text calls openThemedRequest, whatever part
                                    // was tapped.
                                    ClickableText(
                                        text = annotatedStringResource(
                                            R.string.evdemex_themed_sold_out_alert_message,
                                            null,
                                            product?.shortDescription ?: "",
                                            fallbackProductShortDescription
                                            ),
                                        modifier = Modifier
                                            .resourceId("Air Time Warning"),
                                        style = TSXETheme.typography.captionRegular,
                                        onClick = { openThemedRequest?.invoke() }
                                    )
                                } else {
                                    // No fallback id: a plain notice that no air times are
                                    // available, with no action.
                                    Text(
                                        text = stringResource(R.string.evdemex_checkout_no_available_air_times),
                                        modifier = Modifier
                                            .resourceId("Air Time Warning"),
                                        style = TSXETheme.typography.captionRegular
                                    )
                                }
                            }
                            else -> {
                                // Reached only when times exist but the previously selected one
                                // became unavailable, asking the user to pick another slot.
                                Text(
                                    text = stringResource(R.string.evdemex_checkout_select_other_time),
                                    modifier = Modifier
                                        .resourceId("Air Time Warning"),
                                    style = TSXETheme.typography.captionRegular
                                )
                            }
                        }
                    }
                }
                // The top padding adds space above the divider below the banner or, without a
                // banner, below the row of slots.
                Divider(modifier = Modifier.padding(top = 10.dp))
                // NavigateToTimeSlotLambda is built inside the click handler, so it gets the state
                // and navigator of the last composition at tap time.
                Box (modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(color = TSXETheme.colors.buttonPressed)
                    .clickable { NavigateToTimeSlotLambda(state, navigator).invoke() }
                    .resourceId("See All Air Times")
                ) {
                    // The Box overlays its children: the label is centred across the full width,
                    // and the chevron sits independently at the end.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Center),
                        text = stringResource(R.string.evdemex_checkout_air_time_all),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    // Purely decorative (no content description); the whole 30dp Box, not the
                    // icon, handles the click.
                    Image(
                        painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_chevron_right),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp)
                            .size(16.dp),
                    )
                }
                // Closes the tinted block with a divider matching the one at its top.
                Divider()
            }
        }
    }
}
