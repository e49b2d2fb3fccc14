/*
 * Compose screen for a product's details. It gets the presenter, navigator, delegate and
 * repository from Koin. It renders the presenter's state in one LazyColumn and layers dialogs, the
 * feedback modal, a toast and overlays on top of it. The screen keeps remembered flags and hands
 * them to the child item composables, which set them to open the overlays this Box shows; the Box
 * closes them again through its dismiss callbacks. Upload taps go through a pending flag and a
 * LaunchedEffect so that gallery navigation can wait for the permission result. An initial
 * NavigationTarget first selects the history tab, then scrolls once the history header reports its
 * position.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.MEDIA_PERMISSION_REQUIRED
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView.NavigationTarget
import com.jalrovio.android.module.evdemex.ui.screen.details.contestdetails.ContestDetailsScreenView
import com.jalrovio.android.module.evdemex.ui.screen.details.history.ExoPlayerRegistry
import com.jalrovio.android.module.evdemex.ui.screen.keepsake.KeepsakeOverlayView
import com.jalrovio.android.module.evdemex.utils.Track
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel

/**
 * Holds the target enum for the composable of the same name.
 */
interface DetailsScreenView {

    /**
     * The ordinal is also used as a tab index, so NONE is 0, ORDER_HISTORY is 1 and MEDIA_GALLERY
     * is 2.
     */
    enum class NavigationTarget {
        NONE,
        ORDER_HISTORY,
        MEDIA_GALLERY
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DetailsScreenView(
    target: NavigationTarget = NavigationTarget.NONE
) {
    val listState = rememberLazyListState()
    // Kept as a Lazy because the header and history items take Lazy<Navigator> rather than the
    // resolved value.
    val navigatorLazy = inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val navigator by navigatorLazy
    val delegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
    // getViewModel runs on composition, and lazyOf only wraps the result so that tab and history
    // items can take a Lazy<DetailsPresenter>.
    val presenterLazy = lazyOf(getViewModel<DetailsPresenter>(qualifier = KOIN_QUALIFIER))
    val presenter by presenterLazy
    // The starting state makes state non-null before the LiveData emits, and the State object
    // itself is shared with the child items.
    val stateHolder = presenter.state.observeAsState(presenter.startingState())
    val state by stateHolder

    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)

    // Used for analytics only; the list renders state.product from the presenter.
    val currentProduct by repository.currentProduct()
        .collectAsState(null)

    // Kept as a State rather than delegated, because AboutItemContent takes the State; it reads 0
    // until the flow emits.
    val minTimeSlotPrice = repository.minTimeSlotPrice()
        .collectAsState(0)

    // Supplies the product name in the sold-out dialog.
    val fallbackProduct by repository.fallbackProduct()
        .collectAsState(null)

    var permissionRequested by remember { mutableStateOf(false) }
    var isStorageDialogVisible by remember { mutableStateOf(false) }
    // The callback runs after the system prompt is answered, whether or not the permissions were
    // granted.
    val mediaPermissionsState = rememberMultiplePermissionsState(
        permissions = MEDIA_PERMISSION_REQUIRED
    ) {
        permissionRequested = true
    }

    val context = LocalContext.current
    // Set by each upload tap; it is cleared only once navigation to the gallery happens, here or
    // in the permission effect.
    var galleryNavigationPending by remember { mutableStateOf(false) }
    // -1 marks that the order history header has not been positioned yet. The scroll in the target
    // effect requires a value above 0.
    val historyHeaderY = remember { mutableStateOf(-1) }
    // Ensures the initial target scroll is done once per composition lifetime.
    val isTargetHandled = remember { mutableStateOf(false) }
    val isFeedbackSnackbarVisible = remember { mutableStateOf(false) }
    val isCtaSnackbarVisible = remember { mutableStateOf(false) }
    val isContestDetailsVisible = remember { mutableStateOf(false) }
    val isSoldOutAlertVisible = remember { mutableStateOf(false) }

    // Opens the media gallery, asking for the media permissions first when needed
    val onUploadClick: () -> Unit = {
        galleryNavigationPending = true
        delegate.trackCta(
            EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_UPLOAD_VIDEO,
            *listOfNotNull(currentProduct).toTypedArray()
        )
        if (!mediaPermissionsState.allPermissionsGranted) {
            // permissionRequested only turns true in the permission result callback. After one
            // system prompt has been answered, later taps show the settings dialog instead of
            // asking again.
            if (permissionRequested) {
                isStorageDialogVisible = true
            } else {
                mediaPermissionsState.launchMultiplePermissionRequest()
            }
        } else {
            navigator.navigate(EvdeMexRoute.MediaGallery(true))
            galleryNavigationPending = false
        }
    }

    val isKeepsakeOverlayVisible = remember { mutableStateOf(false) }

    // Runs only while the repository's current product is non-null.
    currentProduct?.let { product ->
        Track(
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_PDP,
            product
        )
    }

    // Re-runs when the permission answer arrives. Example: the first tap is denied, so
    // permissionRequested becomes true while pending is still true, and the settings dialog opens.
    // If the permissions are granted instead, the effect navigates and clears pending.
    LaunchedEffect(permissionRequested, mediaPermissionsState.allPermissionsGranted, galleryNavigationPending) {
        if (galleryNavigationPending) {
            isStorageDialogVisible = permissionRequested && !mediaPermissionsState.allPermissionsGranted
            if (mediaPermissionsState.allPermissionsGranted) {
                navigator.navigate(EvdeMexRoute.MediaGallery(true))
                galleryNavigationPending = false
            }
        }
    }

    LaunchedEffect(state.signedIn) {
        // Compares with true because signedIn may be null; after SignIn succeeds, the keepsake
        // overlay is closed.
        if (state.signedIn == true) {
            isKeepsakeOverlayVisible.value = false
        }
    }

    LaunchedEffect(state.product?.previewOverlayImageUrl) {
        // Prefetches the preview overlay image once per URL; the request turns off only the memory
        // cache and is enqueued without a target.
        val previewImageCacheKey = state.product?.previewOverlayImageUrl ?: return@LaunchedEffect
        val request = ImageRequest.Builder(context).data(previewImageCacheKey).memoryCachePolicy(CachePolicy.DISABLED)
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    // The scroll branch sets isTargetHandled, so the scroll happens at most once. The tab is selected
    // only while historyHeaderY is still -1.
    // historyHeaderY starts at -1, so the scroll branch waits until OrderHistoryItemContent raises
    // it above zero.
    LaunchedEffect(historyHeaderY.value) {
        if (target != NavigationTarget.NONE && !isTargetHandled.value && historyHeaderY.value > 0) {
            isTargetHandled.value = true
            // Index 2 counts the header as 0 and each offer as its own item, so the row reached
            // depends on the number of offers.
            listState.scrollToItem(2)
        } else if (target == NavigationTarget.ORDER_HISTORY && !isTargetHandled.value && historyHeaderY.value < 0) {
            presenter.trigger(DetailsAction.SelectTab(target.ordinal))
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = TSXETheme.colors.surface0)
            .resourceId("Evdemex Details")
            .testTag("Evdemex Details")
    ) {
        // A single registry survives recompositions and is shared by every in-progress order item.
        val exoPlayerRegistry = remember { ExoPlayerRegistry() }
        val baseModifier = Modifier.fillMaxSize()
        val modifier = (
            if (isKeepsakeOverlayVisible.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                baseModifier.blur(30.dp)
            } else {
                baseModifier
            }
            ).resourceId("Details Screen Elements List")
        LazyColumn(modifier = modifier, state = listState) {
            item {
                // Header
                DetailsHeaderItem(
                    context,
                    stateHolder,
                    navigatorLazy,
                    onUploadClick,
                    isSoldOutAlertVisible
                )
            }
            // Keys must be unique within the LazyColumn; each item receives the whole list and its
            // index.
            state.product?.offers?.let { offers ->
                itemsIndexed(offers, key = { _, offer -> offer.id }) { index, _ ->
                    OfferItemsContent(offers)(this, index)
                }
            }
            // Challenge products show only the about item, so the history tab, and with it the
            // target scroll, never appears for them.
            if (state.product?.evdeMexType == EvdeMexProduct.EvdeMexType.CHALLENGE) {
                item {
                    DetailsAboutItem(isContestDetailsVisible, stateHolder)
                }
            } else {
                item {
                    TabsItemContent(stateHolder, presenterLazy)(this)
                }
                if (state.selectedTabIndex == 0) {
                    item { AboutItemContent(isContestDetailsVisible, stateHolder, minTimeSlotPrice)(this) }
                }
                // Tab indexes other than 0 and 1 render nothing below the tabs.
                if (state.selectedTabIndex == 1) {
                    // Order History Details (Current First)
                    itemsIndexed(
                        state.inProgressOrders,
                        key = { _, inProgressOrder -> inProgressOrder.orderId }
                    ) { index, _ ->
                        ItemsIndexedPlayerContent(
                            state.inProgressOrders,
                            isFeedbackSnackbarVisible,
                            onUploadClick,
                            exoPlayerRegistry,
                            stateHolder
                        )(this, index)
                    }
                    item {
                        OrderHistoryItemContent(historyHeaderY, stateHolder, presenterLazy)(this)
                    }
                    itemsIndexed(state.displayedOrderHistory, key = { _, order -> order.orderId }) { index, _ ->
                        OrderHistoryItemsContent(
                            state.displayedOrderHistory,
                            stateHolder,
                            navigatorLazy,
                            isKeepsakeOverlayVisible
                        )(this, index)
                    }
                }
            }
        }

        // Opened by an upload tap after the permission prompt was already answered without a
        // grant.
        if (isStorageDialogVisible) {
            AlertDialog(
                showDialog = { isStorageDialogVisible = false },
                title = stringResource(id = R.string.evdemex_permissions_dialog_storage_title),
                message = stringResource(id = R.string.evdemex_permissions_dialog_storage_message),
                buttonText = stringResource(id = R.string.evdemex_permissions_dialog_settings_cta),
                onButtonClick = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // The package URI opens this app's own settings page, where the media
                        // permissions can be granted by hand.
                        data = Uri.fromParts("package", context.packageName, null)
                        // Lets the activity start from a context that is not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            )
        }

        AnimatedVisibility(
            visible = isFeedbackSnackbarVisible.value,
            enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight }),
            exit = slideOutVertically(targetOffsetY = { fullHeight -> fullHeight })
        ) {
            // The delegate returns a composable lambda, which is invoked here. Its completion
            // callback swaps the feedback modal for the confirmation toast.
            delegate.requestFeedbackModal {
                isFeedbackSnackbarVisible.value = false
                isCtaSnackbarVisible.value = true
            }.invoke()
        }

        ToastView(
            visible = isCtaSnackbarVisible.value,
            iconRes = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle,
            text = stringResource(id = R.string.evdemex_send_feedback_confirmation),
            modifier = Modifier.align(Alignment.BottomCenter),
            onDismiss = {
                isCtaSnackbarVisible.value = false
            },
            iconFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
        )

        // Shown by history items; its sign-in button goes through the presenter, and the signedIn
        // effect closes it on success.
        if (isKeepsakeOverlayVisible.value) {
            KeepsakeOverlayView(
                hide = { isKeepsakeOverlayVisible.value = false },
                signIn = { presenter.trigger(DetailsAction.SignIn) })
        }

        AnimatedVisibility(
            visible = isContestDetailsVisible.value,
            enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight }),
            exit = slideOutVertically(targetOffsetY = { fullHeight -> fullHeight })
        ) {
            ContestDetailsScreenView(
                onClose = { isContestDetailsVisible.value = false })
        }

        if (isSoldOutAlertVisible.value) {
            // With a fallback product, the dialog offers to switch to it; without one, the plain
            // dialog below shows no button.
            state.product?.fallbackProductId?.let { fallbackId ->
                val fallbackProductName = fallbackProduct?.shortDescription
                    ?: context.getString(R.string.evdemex_default_product_name)

                AlertDialog(
                    showDialog = { isSoldOutAlertVisible.value = false },
                    title = stringResource(id = R.string.evdemex_details_cta_sold_out),
                    message = state.product?.shortDescription?.let { currentName ->
                        stringResource(
                            R.string.evdemex_details_sold_out_alert_message_themed,
                            currentName, fallbackProductName
                        )
                    } ?: stringResource(R.string.evdemex_details_sold_out_alert_message),
                    buttonText = stringResource(
                        id = R.string.evdemex_details_sold_out_cta_themed,
                        fallbackProductName
                    ),
                    onButtonClick = {
                        isSoldOutAlertVisible.value = false
                        repository.currentProductId = fallbackId
                        navigator.navigate(EvdeMexRoute.Details())
                    })
            } ?: AlertDialog(
                showDialog = { isSoldOutAlertVisible.value = false },
                title = stringResource(id = R.string.evdemex_details_sold_out_alert_title),
                message = stringResource(id = R.string.evdemex_details_sold_out_alert_message),
            )
        }
    }
}
