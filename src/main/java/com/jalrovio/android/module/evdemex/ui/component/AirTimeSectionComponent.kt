/*
 * Renders the air time section: a titled block showing the current time slot's window, struck
 * through with a warning box when the slot is disabled or unavailable. Two objects are injected
 * under the module's Koin qualifier: a navigator passed into the time-slot click actions, and a
 * repository whose fallback-product flow supplies the alternative product's name. Three flags
 * choose the layout. The caller's product and showFallbackProduct callback serve only the sold-out
 * case. An optional modify-schedule button is passed to SectionView as an overlay.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.inject

import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R as EvdeMexR
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.utils.formatAirDateWindowLong

@Composable
fun AirTimeSectionComponent(
    currentTimeSlot: TimeSlot?,
    isCurrentTimeSlotDisabled: Boolean,
    isCurrentTimeSlotAvailable: Boolean,
    hasModifyAirTimeButton: Boolean,
    product: EvdeMexProduct? = null,
    showFallbackProduct: (() -> Unit)? = null,
) {
    // Kept lazy: the click actions resolve the navigator only when invoked
    val navigator = inject<Navigator>(qualifier = KOIN_QUALIFIER)
    // The delegated inject is resolved on the next line, which reads the repository to obtain the
    // fallback product flow.
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // Until the flow emits, fallbackProduct stays null, so the sold-out message uses the default
    // product name.
    val fallbackProduct by repository.fallbackProduct().collectAsState(initial = null)
    Column(verticalArrangement = Arrangement.Top) {
        Divider()
        // The window end passed to the formatter is endTime plus one second, so an end of 10:59:59
        // becomes 11:00:00. With no current slot, both start and end are null.
        SectionView(
            title = stringResource(id = EvdeMexR.string.evdemex_order_confirmation_air_time_title),
            content = {
                val selectedTimeSlotEstimatedAirTime = formatAirDateWindowLong(
                        currentTimeSlot?.startTime,
                        currentTimeSlot?.endTime?.plusSeconds(1)
                    )

                Text(
                    selectedTimeSlotEstimatedAirTime,
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 4.dp)
                        .resourceId("Selected Estimated Air Time"),
                    style = TSXETheme.typography.body.run {
                        // This condition, disabled or not available, also decides whether the
                        // warning box below is shown, so the struck-through time and the warning
                        // always appear together.
                        if (isCurrentTimeSlotDisabled || !isCurrentTimeSlotAvailable) {
                            copy(
                                textDecoration = TextDecoration.LineThrough,
                                color = TSXETheme.colors.textIconDisabled
                            )
                        } else {
                            // Returning the receiver keeps the theme's body style unchanged for a
                            // usable slot.
                            this
                        }
                    }
                )
                if (!isCurrentTimeSlotDisabled && isCurrentTimeSlotAvailable && !hasModifyAirTimeButton) {
                    // The instruction is shown only when the slot is usable and no modify button
                    // overlay is present.
                    Text(
                        stringResource(id = EvdeMexR.string.evdemex_order_confirmation_air_time_instruction),
                        modifier = Modifier
                            .resourceId("AirTimeInstructions"),
                        style = TSXETheme.typography.captionRegular.copy(
                            color = TSXETheme.colors.textIconSecondary
                        )
                    )
                }
                if (isCurrentTimeSlotDisabled || !isCurrentTimeSlotAvailable) {
                    // The warning box holds an error icon followed by one of three messages,
                    // chosen by the branches below.
                    Row(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .background(
                                shape = RoundedCornerShape(6.dp),
                                color = TSXETheme.colors.persistentErrorDeem
                            )
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has a null content description, so accessibility services skip
                        // it and the message text carries the meaning.
                        Image(
                            painterResource(R.drawable.ic_error_circle),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .size(16.dp),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                        )
                        // Unavailability outranks disabling: a slot that is both disabled and
                        // unavailable gets the sold-out or no-times message, not the
                        // select-other-time link.
                        if (!isCurrentTimeSlotAvailable) {
                            // The smart cast on product holds after this check, since a non-null
                            // fallbackProductId implies product itself is non-null.
                            if (product?.fallbackProductId != null) {
                                // The fallback name prefers the repository's fallback product
                                // description and otherwise uses a localized default string.
                                val fallbackProductName = fallbackProduct?.shortDescription
                                    ?: LocalContext.current
                                        .getString(EvdeMexR.string.evdemex_default_product_name)
                                // A product without a short description contributes an empty
                                // string to the message.
                                val productName = product.shortDescription ?: ""
                                // The formatted message takes the current product's name and the
                                // fallback name, in that order.
                                val replaceWithFallbackProduct = annotatedStringResource(
                                    EvdeMexR.string.evdemex_themed_sold_out_alert_message,
                                    null,
                                    productName,
                                    fallbackProductName
                                )
                                // Clicking anywhere in the message runs showFallbackProduct. When
                                // the caller passed none, the click does nothing.
                                ClickableText(
                                    replaceWithFallbackProduct,
                                    onClick = {
                                        showFallbackProduct?.invoke()
                                    },
                                    modifier = Modifier
                                        .resourceId("Air Time Warning"),
                                    style = TSXETheme.typography.captionRegular
                                )
                            } else {
                                // With no fallback product to offer, the warning is plain,
                                // non-clickable text.
                                Text(
                                    stringResource(id = EvdeMexR.string.evdemex_checkout_no_available_air_times),
                                    modifier = Modifier
                                        .resourceId("Air Time Warning"),
                                    style = TSXETheme.typography.captionRegular
                                )
                            }
                        } else {
                            // Here the slot is available but disabled. Clicking the text runs an
                            // action built from the injected navigator, which opens time-slot
                            // selection. All three warning variants share the "Air Time Warning"
                            // resource id.
                            ClickableText(
                                annotatedStringResource(EvdeMexR.string.evdemex_checkout_select_other_time, null),
                                onClick = TimeSlotSelectionNavigator(navigator),
                                modifier = Modifier
                                    .resourceId("Air Time Warning"),
                                style = TSXETheme.typography.captionRegular
                            )
                        }
                    }
                }
            },
            overlay = if (hasModifyAirTimeButton) {
                {
                    // The button receives the current slot along with the navigator, so the action
                    // can start from the slot already chosen. The slot may be null.
                    SecondaryButton(
                        TimeSlotSelectionClickAction(
                            slot = currentTimeSlot,
                            navigator = navigator
                        ),
                        text = stringResource(id = EvdeMexR.string.evdemex_order_modify_schedule_cta),
                        size = ButtonSize.SMALL
                    )
                }
            } else {
                // Without a modify button, SectionView receives no overlay.
                null
            }
        )
        // The closing divider gets 20dp of top padding to separate it from the section content.
        Divider(modifier = Modifier.padding(top = 20.dp))
    }
}
