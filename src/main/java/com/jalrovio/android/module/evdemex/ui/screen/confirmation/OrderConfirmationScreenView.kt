/*
 * Shows the order-complete sheet for the newest processing order, followed by share, order-detail,
 * schedule, payment and summary sections. Three repository flows are collected as Compose state,
 * and the newest order among them drives two effects: an analytics event and a video-details load
 * from the cache. Each effect is keyed so that it reruns only when its key changes. System back
 * and the sheet's close control both navigate back. After the sheet, a soft prompt for
 * notification permission can appear, gated by a remembered flag that every branch clears, so the
 * prompt shows at most once while this composable stays in composition.
 */
package com.jalrovio.android.module.evdemex.ui.screen.confirmation

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.data.utils.generateEvdeMexNotification
import com.jalrovio.android.module.evdemex.ui.component.AirTimeSectionComponent
import com.jalrovio.android.module.evdemex.ui.component.PackageScheduleSectionComponent
import com.jalrovio.android.module.evdemex.ui.component.EvdeMexNotificationAlertDialog
import com.jalrovio.android.module.evdemex.ui.component.ShareDetailsView
import com.jalrovio.android.module.evdemex.ui.component.sections.PaymentMethodSectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.SummarySectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.YourFeatureSectionView
import org.koin.androidx.compose.inject

@Composable
fun OrderConfirmationScreenView() {
    // Koin resolves the dependency lazily, and the property delegate reads it on first use.
    val evdeMexRepository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // The Lazy handle is kept as well as the delegated value because the button actions below take
    // the Lazy itself, while `delegate` reads through it for the tracking effect.
    val delegateLazy = inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
    val delegate by delegateLazy
    val videoDetailsCache by inject<VideoDetailsCache>(qualifier = KOIN_QUALIFIER)
    val navigatorLazy = inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val navigator by navigatorLazy
    // Each flow starts as null until its first emission, so every section below must accept null
    // product, groups and order data.
    val product by evdeMexRepository.currentProduct().collectAsState(null)
    val timeSlotGroups by evdeMexRepository.currentProductTimeSlotGroups().collectAsState(null)
    val orderDetailsList by evdeMexRepository.processingOrderDetails().collectAsState(null)

    var videoDetails by remember { mutableStateOf<VideoDetails?>(null) }

    // Picks the order with the largest createdTimestamp. For example, orders stamped 100 and 250
    // yield the 250 one. A null or empty list gives null, and every section then renders without
    // order data.
    val details: OrderDetails? = orderDetailsList?.maxByOrNull {
        it.createdTimestamp
    }

    // Keyed on the whole OrderDetails value, so the effect reruns when a newly emitted order
    // differs. The product and time-slot groups are read as they are when the effect runs. If they
    // are still null, listOfNotNull drops them, and they are not tracked again when they arrive
    // later.
    LaunchedEffect(details) {
        details?.let {
            delegate.track(
                EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_ORDER_COMPLETE,
                *listOfNotNull(
                    it,
                    product,
                    timeSlotGroups?.firstOrNull { group ->
                        group.timeSlots.contains(it.timeSlot)
                    },
                ).toTypedArray(),
            )
        }
    }

    // Keyed only on the order id, so a refreshed OrderDetails for the same order does not reload
    // the video details. Whatever the cache returns, including null, replaces the current
    // videoDetails.
    LaunchedEffect(details?.orderId) {
        details?.orderId?.let {
            videoDetails = videoDetailsCache.loadVideoDetails(it)
        }
    }

    // Intercepts the system back press so it goes through the navigator, the same path the sheet's
    // onClose uses.
    BackHandler {
        navigator.navigateBack()
    }

    // Starts true and is set false on every branch of the prompt block at the end, so the prompt
    // is evaluated once and then skipped.
    val shouldShowPermissionPrompt = remember { mutableStateOf(true) }

    FullSheet(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .semantics(mergeDescendants = false) { },
        onClose = { navigator.navigateBack() },
    ) {
        // The remembered scroll state keeps the column's position across recompositions.
        val scroll = rememberScrollState()
        Column(
            modifier = Modifier.verticalScroll(scroll),
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 1.dp)
                    .resourceId("Order Complete"),
                style = TSXETheme.typography.subtitleSemiBold,
                text = stringResource(id = R.string.evdemex_order_confirmation_title),
            )
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp, bottom = 8.dp)
                    .resourceId("Order Complete Description"),
                style = TSXETheme.typography.body,
                textAlign = TextAlign.Center,
                text = stringResource(id = R.string.evdemex_order_confirmation_description),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {

                // The button is always enabled, even before the order has loaded, so the action
                // can be built with null details.
                SecondaryButton(
                    onClick = NavigateToOrderHistoryAndDetailsAction(
                        details = details,
                        navigator = navigatorLazy,
                    ),
                    modifier = Modifier
                        .padding( bottom = 12.dp)
                        .width(120.dp),
                    text = stringResource(id = R.string.evdemex_order_confirmation_cta),
                    size = ButtonSize.SMALL,
                    enabled = true,
                )

                // The watch-live button appears only when the product carries a live-stream event.
                product?.liveStreamEvent?.let { liveStreamEvent ->
                    SecondaryButton(
                        onClick = TrackAndOpenLiveStreamAction(
                            event = liveStreamEvent,
                            delegate = delegateLazy,
                            navigator = navigatorLazy,
                        ),
                        modifier = Modifier
                            .padding(start = 14.dp, bottom = 12.dp)
                            .width(120.dp),
                        text = stringResource(id = R.string.evdemex_order_watch_live),
                        size = ButtonSize.SMALL,
                        enabled = true,
                    )
                }
            }

            // Prefers the decorated video URI and falls back to the remote one. The result is null
            // while videoDetails is null.
            val decoratedVideoUri = videoDetails?.decoratedVideoUri ?: videoDetails?.remoteVideoUri
            // The share view and its divider appear only when the product has share details.
            product?.shareDetails?.let { share ->
                Divider(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 20.dp),
                )
                ShareDetailsView(
                    shareDetails = share,
                    defaultTitle = stringResource(
                        R.string.evdemex_order_confirmation_share_title_default,
                    ),
                    uri = decoratedVideoUri,
                )
            }
            Divider(
                modifier = Modifier
                    .padding(top = 20.dp),
            )
            Text(
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = 20.dp)
                    .resourceId("Order Details"),
                style = TSXETheme.typography.title3,
                text = stringResource(id = R.string.evdemex_order_details_title),
            )
            // videoUri is always null here. The media is supplied instead through mediaContent,
            // which is non-null only when both videoDetails and a resolved URI exist.
            YourFeatureSectionView(
                modifier = Modifier.padding(top = 16.dp),
                contentModifier = Modifier.padding(bottom = 22.dp),
                price = details?.subtotal,
                subtitle = product?.shortDescription,
                videoUri = null,
                details = details?.timeSlotPackageDetails,
                mediaContent = videoDetails?.let { video ->
                    decoratedVideoUri?.let { uri ->
                        {
                            // Builds the thumbnail content and invokes it with the receiver of the
                            // enclosing content lambda.
                            VideoThumbnailContent(
                                uri = uri,
                                details = video,
                            ).invoke(this)
                        }
                    }
                },
            )
            // Bundle orders show the package schedule. Every other case, including a null order or
            // slot, falls through to the air-time section. Missing schedule or description text
            // becomes an empty string.
            if (details?.timeSlot?.type == TimeSlot.ProductSkuType.BUNDLE) {
                PackageScheduleSectionComponent(
                    packageSchedule = details?.timeSlotPackageDetails?.schedule ?: "",
                    bundleDescription = details?.timeSlotPackageDetails?.productBundleDescription ?: "",
                )
            } else {
                // The flags are fixed, which keeps the slot display read-only: it is marked
                // available and not disabled, with no modify button.
                AirTimeSectionComponent(
                    currentTimeSlot = details?.timeSlot,
                    isCurrentTimeSlotDisabled = false,
                    isCurrentTimeSlotAvailable = true,
                    hasModifyAirTimeButton = false,
                )
            }
            // Receives the nullable order as is, so the section must handle the not-yet-loaded
            // case.
            PaymentMethodSectionView(
                details = details,
            )
            Divider()
            // Every amount is passed through nullable and is null until the order loads.
            SummarySectionView(
                subtotal = details?.subtotal,
                taxesAndFees = details?.taxesAndFees,
                total = details?.total,
                promoCode = details?.promoCode,
                discount = details?.discount,
            )
        }
    }

    // Placed after the sheet, so the dialog is composed on top of it.
    if (shouldShowPermissionPrompt.value) {

        // show alert dialog
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // Only show if we are Tiramisu or higher
            // Runs only on API 33 and above, the first level where POST_NOTIFICATIONS is a runtime
            // permission. The permission state is remembered across recompositions.
            val permissionState =
                rememberPermissionState(permission = Manifest.permission.POST_NOTIFICATIONS)
            if (!permissionState.status.isGranted) {
                // Builds the soft-prompt notification content using the current composition's
                // context.
                val notification = generateEvdeMexNotification(
                    EvdeMexNotification.StatusType.SOFT_PROMPT,
                    "",
                    "",
                    LocalContext.current,
                )
                // Both dialog actions clear the flag, which removes the dialog on the next
                // recomposition. The call-to-action launches the system permission request first.
                EvdeMexNotificationAlertDialog(
                    notification = notification,
                    dismissAction = {
                        shouldShowPermissionPrompt.value = false
                    },
                    ctaAction = {
                        permissionState.launchPermissionRequest()
                        shouldShowPermissionPrompt.value = false
                    },
                )
            } else {
                // When the permission is already granted, writing the state during composition
                // schedules a recomposition in which this block is skipped.
                shouldShowPermissionPrompt.value = false
            }
        } else {
            // Below API 33 the prompt is never shown, so the flag is cleared right away.
            shouldShowPermissionPrompt.value = false
        }
    }
}
