/*
 * Renders the package step of scheduling: a titled section with a learn-more link, an optional
 * description and a lazy list with one row per bundle time slot group.
 * PackageTypeSelectionComponentView reads the groups and the current selections from ScheduleState
 * and passes each group's fields to PackageOptionView. Every user action goes back out through
 * callbacks, and nothing here changes state itself. A group counts as sold out when none of its
 * time slots is available. Once a group is selected, its row shows either the chosen time slot or
 * a button that leads to the air times.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.RadioButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.extensions.packageDisplayFormattedDate
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

/**
 * Draws one package row: a radio button with the name and a trailing label, then an optional
 * description and, for the selected row only, a detail block. Clicking the row or its radio button
 * calls onSelectPackage. The Clear label calls onClearTimeSlot. The time slot card, the warning
 * text and the air-times button all call onViewAirTimes.
 */
@Composable
fun PackageOptionView(
    index: Int,
    skuId: String,
    name: String,
    price: Int,
    description: String?,
    isSelected: Boolean,
    selectedBundleTimeSlot: TimeSlot? = null,
    soldOut: Boolean = false,
    onSelectPackage: () -> Unit,
    onClearTimeSlot: () -> Unit,
    onViewAirTimes: () -> Unit
) {
    // Read once here because the disabled colour is used for the name, the sold-out label and the
    // description.
    val textIconDisabled = TSXETheme.colors.textIconDisabled
    Column(
        Modifier
            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 14.dp)
            .clickable(enabled = !soldOut) { onSelectPackage() }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shown as checked only when the row is selected and not sold out, so a selected group
            // that has sold out shows an empty radio.
            RadioButton(
                isSelected && !soldOut,
                { onSelectPackage() },
                modifier = Modifier.size(24.dp),
                contentDescription = "Package Selector-$index",
                enabled = !soldOut
            )
            Text(
                name,
                Modifier
                    .padding(start = 8.dp)
                    .resourceId("Package Name-$index"),
                style = TSXETheme.typography.button.copy(
                    color = if (soldOut) {
                        textIconDisabled
                    } else {
                        TSXETheme.colors.textIconPrimary
                    }
                )
            )
            // The weighted spacer takes up the free width and pushes the trailing label to the end
            // of the row.
            Spacer(Modifier.fillMaxWidth().weight(1f))
            // The trailing label is chosen in order: Clear, then Sold Out, then the price. Clear
            // depends only on the selected slot's skuId matching this row, not on isSelected or
            // soldOut. For example, with a selected slot of sku "A", row "A" shows Clear even if
            // sold out, and a sold-out row "B" shows Sold Out.
            if (selectedBundleTimeSlot?.skuId == skuId) {
                Text(
                    stringResource(R.string.evdemex_schedule_packages_clear),
                    Modifier
                        .clickable { onClearTimeSlot() }
                        .resourceId("Package Clear-$index"),
                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                )
            } else {
                if (soldOut) {
                    Text(
                        stringResource(R.string.evdemex_schedule_packages_sold_out),
                        Modifier.resourceId("Package Sold Out-$index"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = textIconDisabled)
                    )
                } else {
                    Text(
                        Formatting.formatCurrency(price, false),
                        Modifier.resourceId("Package Price-$index"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }
            }
        }
        // The 32dp start padding equals the 24dp radio plus the 8dp name padding, so the
        // description lines up under the name.
        if (description != null) {
            Row(Modifier.padding(start = 32.dp)) {
                Text(
                    description,
                    Modifier.resourceId("Package Description-$index"),
                    style = TSXETheme.typography.captionSemiBold.copy(
                        color = if (!soldOut) {
                            TSXETheme.colors.textIconSecondary
                        } else {
                            textIconDisabled
                        }
                    )
                )
            }
        }
        // Unselected rows end here, so at most the rows whose skuId matches the selected group
        // show extra content.
        if (isSelected) {
            // The time slot card appears only when the selected slot belongs to this package.
            // Otherwise the flow falls through to the air-times button, which a sold-out row does
            // not get.
            if (selectedBundleTimeSlot != null && selectedBundleTimeSlot.skuId == skuId) {
                Row(
                    Modifier
                        .padding(start = 32.dp, top = 10.dp, bottom = 10.dp)
                        .resourceId("Selected Package Time Slot-$index"),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The card is always drawn as selected. Tapping it reopens the air times
                    // instead of deselecting, and its enabled state follows the slot's
                    // availability.
                    PackageTimeSlotView(
                        height = 52.dp,
                        title = selectedBundleTimeSlot.name ?: name,
                        description = selectedBundleTimeSlot.packageDisplayFormattedDate(),
                        price = Formatting.formatCurrency(selectedBundleTimeSlot.price, false),
                        isEnabled = selectedBundleTimeSlot.available,
                        isSelected = true,
                        onSelect = { onViewAirTimes() }
                    )
                }
                // A chosen slot that is no longer available gets an error-tinted warning below the
                // card. A tap anywhere on that text calls onViewAirTimes, because the click offset
                // is ignored.
                if (!selectedBundleTimeSlot.available) {
                    Row(
                        Modifier
                            .padding(start = 32.dp, bottom = 10.dp)
                            .fillMaxWidth()
                            .background(
                                TSXETheme.colors.persistentErrorDeem,
                                RoundedCornerShape(6.dp)
                            )
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painterResource(com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                            null,
                            Modifier.padding(end = 4.dp).size(16.dp),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                        )
                        ClickableText(
                            annotatedStringResource(R.string.evdemex_checkout_select_other_time, null),
                            Modifier.resourceId("Air Time Warning"),
                            TSXETheme.typography.captionRegular,
                        ) { onViewAirTimes() }
                    }
                }
            } else if (!soldOut) {
                // This is the selected package's path when it has no time slot chosen yet and
                // still has at least one available slot.
                Row(
                    Modifier.padding(start = 32.dp, top = 10.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    PrimaryButton(
                        onClick = { onViewAirTimes() },
                        modifier = Modifier.resourceId("Package Primary CTA-$index"),
                        text = stringResource(R.string.evdemex_schedule_packages_see_available_air_times),
                        size = ButtonSize.SMALL,
                        enabled = true,
                        loading = false
                    )
                }
            }
        }
    }
}

/**
 * Builds the package section from ScheduleState. Each group's fields are mapped into
 * PackageOptionView arguments, and selection is worked out by comparing skuIds. Choosing a package
 * passes its TimeSlotGroup to packageSelected. Clear and air-time actions are forwarded unchanged.
 */
@Composable
internal fun PackageTypeSelectionComponentView(
    state: ScheduleState,
    packageSelected: (bundle: TimeSlotGroup?) -> Unit,
    description: String? = null,
    clearTimeSlot: () -> Unit,
    viewAirTimes: () -> Unit
) {
    val context = LocalContext.current
    // The URL is resolved during composition because stringResource is composable and cannot be
    // called inside the non-composable onClick lambda.
    val packagesLearnMoreURL = stringResource(R.string.evdemex_schedule_packages_learn_more_url)
    SectionView(
        stringResource(R.string.evdemex_schedule_packages_subtitle),
        Modifier
            .padding(start = 16.dp, end = 16.dp),
        {
            // Opens the learn-more URL with an ACTION_VIEW intent started from the composition's
            // context.
            ClickableText(
                AnnotatedString(stringResource(R.string.evdemex_schedule_packages_learn_more)),
                Modifier.resourceId("Packages Learn More"),
                TSXETheme.typography.captionSemiBold.copy(TSXETheme.colors.textIconSecondary),
                onClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(packagesLearnMoreURL)))
                }
            )
        }
    ) {
        Column(Modifier.fillMaxWidth()) {
            // With a description, the divider sits directly under the padded text. Without one,
            // the divider gets 8dp of top padding so it keeps some space below the section header.
            if (description != null) {
                Text(
                    description,
                    Modifier
                        .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp)
                        .resourceId("scheduleAirTimeDescription"),
                    style = TSXETheme.typography.captionRegular.copy(
                        color = TSXETheme.colors.textIconSecondary
                    )
                )
                Divider()
            } else {
                Divider(Modifier.padding(top = 8.dp))
            }
            LazyColumn(
                modifier = Modifier.background(TSXETheme.colors.buttonPressed),
                content = @Suppress("LocalVariableName") fun LazyListScope.() {
                    // A row is selected when its skuId equals the selected group's skuId, which is
                    // never true while no group is selected. soldOut uses none, so a group with an
                    // empty timeSlots list also counts as sold out.
                    state.bundleTimeSlotGroups.let { list ->
                        itemsIndexed(list) { index, item ->
                            PackageOptionView(
                                index = index,
                                skuId = item.skuId,
                                name = item.name,
                                price = item.price,
                                description = item.description,
                                isSelected = state.selectedBundleTimeSlotGroup?.skuId == item.skuId,
                                selectedBundleTimeSlot = state.selectedBundleTimeSlot,
                                soldOut = item.timeSlots.none { it.available },
                                onSelectPackage = { packageSelected(item) },
                                onClearTimeSlot = { clearTimeSlot() },
                                onViewAirTimes = { viewAirTimes() }
                            )
                            // A divider follows every row, including the last one.
                            Divider()
                        }
                    }
                }
            )
        }
    }
}
