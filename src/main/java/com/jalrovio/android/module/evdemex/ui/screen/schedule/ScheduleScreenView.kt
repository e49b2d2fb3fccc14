/*
 * Renders the scheduling screen. It reads the current product and its time slot groups from the
 * injected repository, and takes screen state from a presenter created with the initial product
 * id. User input becomes ScheduleAction triggers on the presenter; the composable itself keeps
 * only sheet visibility and a measured width. While the sheet flag is set, a full sheet for
 * picking a package time slot replaces everything. Otherwise it shows a header, optional tabs, one
 * of two pickers and a footer with subtotal and call to action. The picker, the footer and the
 * button rule all branch on bundlesAvailable together with selectedTabIndex equal to 1.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.Tabs
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.utils.Track
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ScheduleScreenView(orderId: String? = null, initialProductId: String? = null) {
    val evdeMexRepo by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // Both flows start at null, so on the first frames the product and groups are absent and the
    // tracking block below is skipped until the repository emits.
    val currentProduct by evdeMexRepo.currentProduct().collectAsState(initial = null)
    val productTimeSlotGroups by evdeMexRepo.currentProductTimeSlotGroups().collectAsState(initial = null)

    val presenter = getViewModel<SchedulePresenter>(qualifier = KOIN_QUALIFIER) { parametersOf(initialProductId) }
    // Until the LiveData emits, the presenter's startingState stands in, so state is never null
    // here.
    val state by presenter.state.observeAsState(presenter.startingState())

    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)

    // A non-null initialProductId opens the package sheet on first composition; because the flag
    // is remembered, later argument changes do not reopen it.
    val isSheetOpen = remember { mutableStateOf(initialProductId != null) }

    // Holds the last positive root width in pixels; it stays 0 until the first layout pass.
    val scalingWidth = remember { mutableStateOf(0) }

    // Runs on every recomposition while a product is loaded. When the tab index is 1 it passes the
    // selected bundle group; otherwise it passes the first group whose slots contain the selected
    // air time. listOfNotNull drops a missing group, so Track may receive only the product.
    currentProduct?.let { product ->
        if (state.selectedTabIndex == 1) {
            Track(
                EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_SCHEDULE,
                *listOfNotNull(
                    product,
                    state.selectedBundleTimeSlotGroup
                ).toTypedArray()
            )
        } else {
            Track(
                EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_SCHEDULE,
                *listOfNotNull(
                    product,
                    productTimeSlotGroups?.firstOrNull { group ->
                        state.selectedAirTime?.let { group.timeSlots.contains(it) } ?: false
                    }
                ).toTypedArray()
            )
        }
    }

    Column(
        modifier = Modifier
            .background(TSXETheme.colors.surface1)
            .testTag("Schedule Screen")
            .onGloballyPositioned {
                // Size is in pixels; skipping zero widths keeps a zero-size pass from resetting a
                // width already measured.
                with(it.size) {
                    if (width > 0)
                        scalingWidth.value = width
                }
            },
        verticalArrangement = Arrangement.Top,
    ) {
        if (isSheetOpen.value) {
            // The sheet's close callback clears the same flag, which brings back the regular
            // layout below.
            FullSheet(
                onClose = { isSheetOpen.value = false },
            ) {
                // The handler is given the sheet flag and a lazy reference to the presenter rather
                // than the presenter itself.
                PackageTimeSlotSelectionView(
                    onSelectTimeSlot = BundleSlotSelectedLambda(isSheetOpen, lazy { presenter }),
                )
            }
        } else {
            Box(modifier = Modifier.fillMaxWidth().height(44.dp)) {
                // Back button
                Image(
                    painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
                    contentDescription = stringResource(R.string.evdemex_content_description_up),
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(44.dp)
                        .clickable {
                            // Leaves the screen through the injected navigator; no presenter
                            // action is sent.
                            navigator.navigateUp()
                        }
                        .padding(12.dp, 10.dp, 12.dp, 9.dp)
                        .resourceId("Up"),
                )
                Text(
                    text = stringResource(R.string.evdemex_schedule_title),
                    modifier = Modifier.align(Alignment.Center).padding(top = 10.dp, bottom = 9.dp),
                    style = TSXETheme.typography.subtitleSemiBold
                )
            }

            // Tab index 0 is single play and 1 is packages, following the order of the titles
            // list.
            if (state.bundlesAvailable) {
                Tabs(
                    tabTitles = listOf(
                        stringResource(R.string.evdemex_schedule_tab_single_play),
                        stringResource(R.string.evdemex_schedule_tab_packages)
                    ),
                    modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 20.dp),
                    selectedIndex = state.selectedTabIndex,
                    onTabSelected = { index, _ ->
                        presenter.trigger(ScheduleAction.SelectTab(index))
                    }
                )
            }

            if (state.bundlesAvailable && state.selectedTabIndex == 1) {
                // viewAirTimes first tells the presenter, then opens the sheet locally, so the
                // sheet appears in the same click. A null group from packageSelected is ignored.
                PackageTypeSelectionComponentView(
                    state,
                    packageSelected = { it?.let { group -> presenter.trigger(ScheduleAction.BundleTimeSlotGroupSelected(group)) } },
                    description = currentProduct?.bundleDescription,
                    clearTimeSlot = { presenter.trigger(ScheduleAction.ClearPackageTimeSlot) },
                    viewAirTimes = {
                        presenter.trigger(ScheduleAction.ViewPackageAirTimes)
                        isSheetOpen.value = true
                    },
                )
            } else {
                // Also shown when the tab index is 1 but bundles are unavailable. The fallback id
                // comes from currentProduct and is null while the product has not loaded.
                AirTimeSelectionComponent(
                    state,
                    currentProduct,
                    navigator,
                    timeSelected = { presenter.trigger(ScheduleAction.TimeSlotSelected(it)) },
                    openThemedRequest = { presenter.trigger(ScheduleAction.FallbackProductSelected(currentProduct?.fallbackProductId)) }
                )
            }

            // The weighted spacer takes the leftover height, pinning the divider and footer to the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))
            Divider()
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start

            ) {
                // The row splits its width 0.32 to 0.68 between the subtotal column and the
                // button.
                Column(modifier = Modifier.padding(top = 20.dp).weight(0.32f)) {
                    // The footer uses the same check as the picker above, so a leftover tab index
                    // of 1 without bundles shows the single play subtotal.
                    if (state.bundlesAvailable && state.selectedTabIndex == 1) {
                        if (state.selectedBundleTimeSlot == null) {
                            Text(
                                text = stringResource(R.string.evdemex_schedule_packages_select_hint),
                                modifier = Modifier.width(106.dp).resourceId("Package Cta Hint"),
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                            )

                        } else {
                            Text(
                                text = stringResource(R.string.evdemex_checkout_summary_subtotal),
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                            )
                            // The non-null assertion depends on the check just above, which reads
                            // the same state snapshot.
                            Text(
                                text = Formatting.formatCurrency(state.selectedBundleTimeSlot!!.price, false),
                                modifier = Modifier.testTag("Subtotal"),
                                style = TSXETheme.typography.subtitleRegular.copy(color = TSXETheme.colors.textIconPrimary),
                            )
                        }
                    } else {
                        // Without a selected air time, or with one that has no price, the column
                        // stays empty.
                        state.selectedAirTime?.price?.let {
                            Text(
                                text = stringResource(R.string.evdemex_checkout_summary_subtotal),
                                style = TSXETheme.typography.captionSemiBold,
                            )

                            Text(
                                text = Formatting.formatCurrency(it),
                                modifier = Modifier.testTag("Subtotal"),
                                style = TSXETheme.typography.subtitleRegular,
                            )
                        }
                    }
                }
                // The gap compares raw pixels, not dp: a root 360 pixels wide adds a 20.dp gap,
                // while 320 or fewer adds none.
                Spacer(modifier = Modifier.width(if (scalingWidth.value > 320) 20.dp else 0.dp))
                // Each click only triggers CtaClicked; whatever follows is up to the presenter.
                PrimaryButton(
                    onClick = {
                        presenter.trigger(ScheduleAction.CtaClicked)
                    },
                    modifier = Modifier.padding(top = 12.dp, bottom = 20.dp).weight(0.68f),
                    text = stringResource(R.string.evdemex_schedule_cta),
                    enabled = if (!(state.bundlesAvailable && state.selectedTabIndex == 1)) {
                        // Single play needs a chosen air time that has not been flagged
                        // unavailable.
                        !state.selectedAirTimeBecameUnavailable && state.selectedAirTime != null
                    } else {
                        // Packages need both a bundle time slot and its group.
                        state.selectedBundleTimeSlot != null && state.selectedBundleTimeSlotGroup != null
                    }
                )
            }
        }
    }
}
