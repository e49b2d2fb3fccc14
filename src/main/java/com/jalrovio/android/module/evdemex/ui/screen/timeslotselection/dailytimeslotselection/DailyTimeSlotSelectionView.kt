/*
 * Shows one day's time slots as a scrollable list, or a no-availability box when there are no
 * groups. A keyed effect rebuilds the groups from the inventory, the day and the selected product
 * into remembered state, which both the list and the scroll effect read. The selected product's
 * group appears as a sticky header with tile rows. Another product's group appears as a header and
 * a tile leading to that product. A second effect scrolls once to a preselected slot, and its
 * index arithmetic must follow the exact item order the LazyColumn emits. An optional closing tile
 * can switch the repository's current product and navigate back, after an optional confirmation
 * dialog.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R as EvdeMexR
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.TimeSlot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.threeten.bp.LocalDate

/**
 * The opt-in covers stickyHeader, which the foundation library marks experimental. Callers keep
 * the selected slot: taps go out through onTimeSlotSelected, and the new value comes back in as
 * selectedTimeSlot.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DailyTimeSlotSelectionView(
    showFallback: Boolean = true,
    selectedProduct: EvdeMexProduct?,
    allProducts: List<EvdeMexProduct>,
    productInventory: List<ProductInventory>,
    day: LocalDate,
    selectedTimeSlot: TimeSlot?,
    onTimeSlotSelected: (TimeSlot) -> Unit,
    onOtherProductSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The scroll effect and the LazyColumn use this same state, so scrollToItem moves the visible
    // list.
    val listState = rememberLazyListState()
    // Holds the selectedTimeSlot seen by the last run of the scroll effect. It is null until a
    // slot first arrives, and it is what limits scrolling to the first preselection.
    val selectedTimeSlotState: MutableState<TimeSlot?> = remember {
        mutableStateOf(null)
    }
    // Starts empty, so the first frame shows the no-availability box until the effect below fills
    // in the groups.
    val timeSlotGroupsState: MutableState<List<UIGroup>> = remember {
        mutableStateOf(emptyList())
    }

    // Reruns whenever any of the three keys changes, replacing the whole group list. The column
    // count falls back to 4 when there is no selected product, no air-time details or no count.
    LaunchedEffect(
        key1 = productInventory,
        key2 = day,
        key3 = selectedProduct
    ) {
        timeSlotGroupsState.value = Utilities.createTimeSlotUIGroups(
            productInventory,
            day,
            selectedProduct?.airTimeDetails?.timeSlotColumnCount ?: 4
        )
    }

    // Keyed only on the selected slot, so a later rebuild of the groups does not scroll again on
    // its own.
    LaunchedEffect(key1 = selectedTimeSlot) {
        // Only scroll to the preselected time slot the first time one is set.
        if (selectedTimeSlotState.value == null && selectedTimeSlot != null) {
            // The index counts list items in the same order as the LazyColumn below: the leading
            // header item, then each shown group's sticky header and its rows or tile. A row
            // matches when any of its cells holds the selected slot.
            var indexToScrollTo = -1
            // Starts at 1 because index 0 is the leading header item, which is always emitted even
            // when it draws nothing.
            var itemIndex = 1
            for (uiGroup in timeSlotGroupsState.value) {
                // Only the other-product branch needs this lookup. A group whose product is not in
                // allProducts gets null and adds no items.
                val uiGroupProduct = allProducts.find {
                    it.id == uiGroup.productId
                }
                // In the selected product's group the sticky header sits at itemIndex and its rows
                // follow. For example, with itemIndex 1 and a match in row 3, the target is 1 + 1
                // + 3 = 5.
                if (uiGroup.productId == selectedProduct?.id) {
                    val rowIndex = uiGroup.rows.indexOfFirst {
                        it.cells.find { cell ->
                            cell.timeSlot == selectedTimeSlot
                        } != null
                    }
                    // A negative rowIndex means the selected group lacks the slot, and the loop
                    // goes on to later groups.
                    if (rowIndex >= 0) {
                        indexToScrollTo = itemIndex + 1 + rowIndex
                        break
                    }
                    // Skips this group's header plus every one of its rows.
                    itemIndex += 1 + uiGroup.rows.size
                } else if (showFallback && uiGroupProduct?.fallbackProductId != null && uiGroupProduct.airTimeDetails?.productTargetDetails != null) {
                    // An other-product group emits exactly two items, its header and its tile.
                    // Groups matching neither branch emit nothing, so this condition has to stay
                    // identical to the one in the list below.
                    itemIndex += 2
                }
            }
            // The index stays -1 when no row holds the slot. That also happens before the
            // groups have been built, and then nothing scrolls.
            if (indexToScrollTo >= 0) {
                // scrollToItem suspends, so it runs in a coroutine on the main dispatcher. That
                // scope is not tied to the effect, so a restart of the effect does not cancel a
                // scroll already launched.
                CoroutineScope(Dispatchers.Main).launch {
                    listState.scrollToItem(indexToScrollTo)
                }
            }
        }
        // Stored on every run. Once a non-null slot is recorded, later selections skip the scroll.
        // Passing null resets it, so the next non-null slot scrolls again.
        selectedTimeSlotState.value = selectedTimeSlot
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(TSXETheme.colors.surface0)
    ) {
        // Empty both when the groups contain nothing and during the first composition, before the
        // rebuild effect has run.
        if (timeSlotGroupsState.value.isEmpty()) {
            Box(
                modifier = Modifier
                    .padding(top = 5.dp)
                    .padding(
                        horizontal = 16.dp,
                        vertical = 20.dp
                    )
                    .fillMaxWidth()
                    .background(
                        color = TSXETheme.colors.surface2,
                        shape = RoundedCornerShape(24.dp)
                    )
                    .testTag("No Current Availability")
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Row(
                        modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                    ) {
                        Text(
                            text = stringResource(id = EvdeMexR.string.evdemex_checkout_time_slot_no_availability_title),
                            style = TSXETheme.typography.subtitleSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary
                            ),
                            modifier = Modifier.padding(bottom = 6.dp)
                        )
                    }
                    Row {
                        Text(
                            text = stringResource(id = EvdeMexR.string.evdemex_checkout_time_slot_no_availability_msg),
                            style = TSXETheme.typography.body.copy(
                                color = TSXETheme.colors.textIconSecondary
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        } else {
            // Item order here is header, then per group either a sticky header plus rows or a
            // sticky header plus a tile, then the optional fallback tile. The scroll index above
            // depends on this order.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .resourceId("Air Times List"),
                state = listState
            ) {
                // Emitted unconditionally so it always occupies index 0, matching the start value
                // of the scroll index.
                item {
                    selectedProduct?.airTimeDetails?.header?.let {
                        Header(header = it)
                    }
                }

                // groupIndex is the group's position in the list, not a value read from the group.
                timeSlotGroupsState.value.forEachIndexed { groupIndex, uiGroup ->
                    val uiGroupProduct = allProducts.find {
                        it.id == uiGroup.productId
                    }
                    // Groups of the selected product get one sticky header and one item per row.
                    // Each row receives the current selectedTimeSlot, so the rows recompose when
                    // the selection changes.
                    if (uiGroup.productId == selectedProduct?.id) {
                        stickyHeader {
                            TimeTableTileHeaderItem(
                                groupIndex = groupIndex,
                                group = uiGroup
                            )
                        }
                        itemsIndexed(
                            items = uiGroup.rows
                        ) { index, uiRow ->
                            TimeTableTileContentView(
                                rowIndex = index,
                                group = uiGroup,
                                item = uiRow,
                                selectedTimeSlot = selectedTimeSlot,
                                onTimeSlotSelected = onTimeSlotSelected
                            )
                        }
                    } else if (showFallback && uiGroupProduct?.fallbackProductId != null && uiGroupProduct.airTimeDetails?.productTargetDetails != null) {
                        // uiGroupProduct is non-null here, because the condition read
                        // fallbackProductId on it through a safe call and compared that with null.
                        stickyHeader {
                            OtherProductHeaderItem(
                                product = uiGroupProduct,
                                group = uiGroup
                            )
                        }
                        item {
                            OtherProductTileItem(
                                product = uiGroupProduct,
                                onProductClick = onOtherProductSelected
                            )
                        }
                    }
                }

                // Placed after every group, so it never shifts the scroll index computed for the
                // rows.
                if (showFallback && selectedProduct?.fallbackProductId != null && selectedProduct.airTimeDetails?.fallbackTargetDetails != null) {
                    item {
                        // The condition above already checked these values for null; the !!
                        // assertions restate that inside the item lambda.
                        val fallbackTargetDetails = selectedProduct.airTimeDetails!!.fallbackTargetDetails!!
                        FallbackTargetTile(
                            productId = selectedProduct.fallbackProductId!!,
                            details = fallbackTargetDetails,
                            alert = selectedProduct.airTimeDetails!!.confirmationAlert
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a banner with rounded bottom corners. An optional background image is cropped to the
 * width, with the optional name and headline centred over it, and each null part is simply
 * skipped.
 */
@Composable
internal fun Header(header: EvdeMexProduct.Header) {
    // The clip comes after the background and the border, so the image drawn inside is cut to the
    // same rounded bottom corners.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp)
            )
            .border(
                width = 1.dp,
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp)
            )
            .clip(RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp))
    ) {
        // Drawn before the Column, so the text is laid on top of the image.
        header.backgroundImageUrl?.let { backgroundImageUrl ->
            AsyncImage(
                model = backgroundImageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            header.name?.let { name ->
                Text(
                    text = name,
                    style = TSXETheme.typography.subtitleSemiBold.copy(
                        color = TSXETheme.colors.textIconOnMedia
                    ),
                    modifier = Modifier
                        .padding(bottom = 2.dp)
                        .resourceId("AirTimeHeaderName")
                )
            }
            header.headline?.let { headline ->
                Text(
                    text = headline,
                    style = TSXETheme.typography.body,
                    modifier = Modifier.resourceId("AirTimeHeaderHeadline")
                )
            }
        }
    }
}

/**
 * Card offering the fallback product. Its button, shown only when ctaLabel is set, either opens a
 * confirmation dialog or switches at once, depending on whether an alert was passed.
 */
@Composable
private fun FallbackTargetTile(
    productId: String,
    details: EvdeMexProduct.FallbackTargetDetails,
    alert: EvdeMexProduct.ConfirmationAlert?
) {
    // Both the repository and the navigator come from Koin under this module's qualifier.
    val evdeMexRepository: EvdeMexRepository by inject(qualifier = KOIN_QUALIFIER)
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    // Remembered per tile. It controls only whether the dialog below is composed.
    var showConfirmation by remember { mutableStateOf(false) }

    // Used both by a click with no alert and by the dialog's button. It hides the dialog, points
    // the repository at the fallback product, then pops the current screen.
    val onConfirmFallback: () -> Unit = {
        showConfirmation = false
        evdeMexRepository.currentProductId = productId
        navigator.navigateBack()
    }

    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 35.dp)
            .background(
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 1.dp,
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(12.dp)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        details.title?.let { title ->
            Text(
                text = title,
                style = TSXETheme.typography.subtitleSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 6.dp)
                    .resourceId("fallbackTargetTitle")
            )
        }
        details.message?.let { message ->
            Text(
                text = message,
                style = TSXETheme.typography.body.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .resourceId("fallbackTargetMessage")
            )
        }
        // The divider and the button come as a pair, so without a ctaLabel the tile shows only
        // text and offers no action.
        details.ctaLabel?.let { ctaLabel ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 1.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(TSXETheme.colors.buttonSecondary)
            )
            TertiaryButton(
                onClick = {
                    // Ask for confirmation first when the product defines an alert.
                    if (alert != null) {
                        // The switch waits until the dialog's button is pressed. Dismissing the
                        // dialog only clears this flag.
                        showConfirmation = true
                    } else {
                        onConfirmFallback()
                    }
                },
                text = ctaLabel,
                size = ButtonSize.SMALL,
                painter = painterResource(id = R.drawable.ic_chevron_right),
                alignment = ButtonIconAlignment.END,
                testTag = "fallbackTargetCta"
            )
        }
        if (showConfirmation) {
            // Reached only after a click while alert was non-null, so its title and message come
            // from that alert. The showDialog callback is the dismissal path and just hides the
            // dialog.
            AlertDialog(
                showDialog = {
                    showConfirmation = false
                },
                title = alert?.title,
                message = alert?.message,
                buttonText = stringResource(id = EvdeMexR.string.evdemex_checkout_time_slot_fallback_confirmation_cta),
                onButtonClick = onConfirmFallback
            )
        }
    }
}

/**
 * Preview of the view fed with the empty inventory stub, with fallback off and no preselected
 * slot, under a centred title.
 */
@Preview
@Composable
fun NothingAvailablePreviewView() {
    TSXETheme {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Text(
                text = "Live Preview",
                style = TSXETheme.typography.title2.copy(
                    color = TSXETheme.colors.textIconPrimary
                ),
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
            )
            Box(
                modifier = Modifier
                    .height(24.dp)
            )

            // The second product's productTargetDetails is set to null, so it can never match the
            // other-product branch even if fallback were turned on.
            DailyTimeSlotSelectionView(
                showFallback = false,
                allProducts = listOf(
                    EvdeMexStub.EXAMPLE_LIVE_NORTHEAST_VALIANTS_PRODUCT,
                    EvdeMexStub.EXAMPLE_LIVE_CENTERLINK_PRODUCT.copy(
                        airTimeDetails = EvdeMexStub.EXAMPLE_LIVE_CENTERLINK_AIR_TIME_DETAILS.copy(
                            productTargetDetails = null
                        )
                    )
                ),
                selectedProduct = EvdeMexStub.EXAMPLE_LIVE_NORTHEAST_VALIANTS_PRODUCT,
                productInventory = EvdeMexStub.EXAMPLE_PRODUCT_INVENTORY_EMPTY,
                day = LocalDate.now(),
                selectedTimeSlot = null,
                onTimeSlotSelected = {
                },
                onOtherProductSelected = {
                }
            )
        }
    }
}
