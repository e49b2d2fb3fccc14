/*
 * Builds the live stream modal and its full-screen variant in Compose. LiveStreamView gets a
 * LiveStreamPresenter from Koin for the event, observes its state, and shows either the stream tab
 * (LiveStream) or the location tab (InTimesSquare). Below the tabs it shows either the
 * processing-order guidance with a countdown or the event's upsell list, never both. Turning the
 * device to landscape, as reported by SimpleOrientationEventListener, navigates to the full-screen
 * route, which draws LiveStream again from the repository's flow rather than from the presenter.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.fillMaxSize
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.Tabs
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LAT
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LONG
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.data.Upsell
import com.jalrovio.android.module.evdemex.ui.component.CountdownView
import com.jalrovio.android.module.evdemex.ui.component.NotificationPermissionsView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf
import com.jalrovio.android.module.common.R as CommonR

/**
 * Namespace for the enum that callers pass as target; it can share its name with the
 * LiveStreamView composable because one is a type and the other a function.
 */
interface LiveStreamView {
    enum class NavigationTarget {
        LIVESTREAM,
        IN_TIMES_SQUARE
    }
}

/**
 * Modal for one event; a non-null target picks the initial tab, while null leaves the stream tab
 * (index 0) selected.
 */
@Composable
fun LiveStreamView(
    eventId: String,
    target: LiveStreamView.NavigationTarget? = null,
) {
    // Koin's inject returns a Lazy, so the navigator is resolved on first use inside the close,
    // click or navigation code.
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val delegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)

    // Closing the sheet only calls navigateBack; the sheet holds no visibility state of its own.
    FullSheet(
        onClose = { navigator.navigateBack() },
        modifier = Modifier.resourceId("Livestream Modal"),
    ) {
        // lazyOf wraps an already computed value, so getViewModel runs on every composition of
        // this block; Koin's view-model scoping returns the same presenter each time, with eventId
        // passed as the definition parameter.
        val presenter by lazyOf(getViewModel<LiveStreamPresenter>(
            qualifier = KOIN_QUALIFIER,
            parameters = { parametersOf(eventId) },
        ))
        // presenter.state is LiveData; until it first emits, startingState() supplies the defaults
        // (no stream, sections hidden), so the first frame takes the upsell branch with an empty
        // list.
        val state by presenter.state.observeAsState(presenter.startingState())
        // Selected tab: 0 is the stream and 1 is the location tab, matching the order of
        // tabTitles; remember keeps it across recompositions but not after this content leaves the
        // composition.
        val tabIndex = remember { mutableStateOf(0) }

        val context = LocalContext.current
        // Starts false, so the navigation effect below does nothing on first composition; only a
        // reported switch to landscape sets it true.
        val isLandscape = remember { mutableStateOf(false) }

        // Listen to orientation changes.
        DisposableEffect(Unit) {
            // The listener calls this only on transitions, and writing isLandscape restarts the
            // LaunchedEffect keyed on it.
            val orientationListener =
                SimpleOrientationEventListener(context) { landscape ->
                    isLandscape.value = landscape
                }.apply {
                    // An OrientationEventListener reports nothing until enable() is called.
                    enable()
                }
            // DisposableEffect must end with a DisposableEffectResult; Compose calls this object
            // when the effect leaves the composition, and it is handed the listener created above.
            OrientationListenerDisposer(orientationListener)
        }

        // Trigger navigation when orientation is changed.
        LaunchedEffect(isLandscape.value) {
            // Do the full screen navigation when rotating.
            if (isLandscape.value) {
                // A return to portrait sets isLandscape false and skips this branch, so only
                // portrait-to-landscape switches navigate.
                navigator.navigate(EvdeMexRoute.LiveStreamFullScreen(eventId))
            }
        }

        // Select the tab requested by the navigation target.
        LaunchedEffect(target) {
            // Keyed on target, so this runs on entry and again only when a different target is
            // passed; null keeps whatever tab the user chose.
            when (target) {
                LiveStreamView.NavigationTarget.LIVESTREAM -> 0
                LiveStreamView.NavigationTarget.IN_TIMES_SQUARE -> 1
                else -> null
            }?.let { tabIndex.value = it }
        }

        Text(
            text = stringResource(R.string.evdemex_livestream_modal_title),
            modifier =
                Modifier
                    .padding(vertical = 16.dp)
                    .align(Alignment.CenterHorizontally),
            style = TSXETheme.typography.subtitleSemiBold,
        )
        // Only the index from the callback is used; the titles must stay in the 0/1 order that the
        // content branches below expect.
        Tabs(
            tabTitles =
                listOf(
                    stringResource(R.string.evdemex_livestream_modal_tab1),
                    stringResource(R.string.evdemex_livestream_modal_tab2),
                ),
            selectedIndex = tabIndex.value,
            onTabSelected = { index, _ ->
                tabIndex.value = index
            },
            modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 22.dp),
        )
        // Any index other than 0 or 1 draws no tab content; Tabs is given only two titles, so the
        // user cannot pick another.
        if (tabIndex.value == 0) {
            LiveStream(
                event = state.liveStream,
            )
        } else if (tabIndex.value == 1) {
            InTimesSquare()
        }
        // Set by the presenter when any order is SUBMITTED, APPROVED, AIRING_SOON or LIVE; this
        // branch replaces the upsell list instead of adding to it.
        if (state.showProcessingOrderSections) {
            // If there is a processing order, then show the message to inform the user
            // what to do with the livestream.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    stringResource(id = R.string.evdemex_livestream_modal_in_progress_time_message_title),
                    modifier = Modifier.resourceId("In Progress Order Time Title"),
                    style = TSXETheme.typography.button,
                )
                Text(
                    stringResource(id = R.string.evdemex_livestream_modal_in_progress_time_message_description),
                    modifier =
                        Modifier
                            .padding(top = 6.dp)
                            .resourceId("In Progress Order Time Description"),
                    style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                )
                // Null when no order is APPROVED, AIRING_SOON or LIVE with an estimated air time,
                // for example when the only tracked order is SUBMITTED; the section is still
                // shown, just without a countdown.
                val countdownTime = state.processingOrderCountdownTime
                if (countdownTime != null) {
                    // Remembered inside this branch, so it resets to false whenever the countdown
                    // leaves the composition and comes back.
                    val areNotificationsEnabled = remember { mutableStateOf(false) }
                    // The status, target time and feature name passed here all come from the one
                    // upcoming order the presenter picked.
                    CountdownView(
                        state.processingOrderItemStatus,
                        countdownTime,
                        Modifier
                            .padding(top = 10.dp)
                            .border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp)),
                        state.processingOrderFeatureName,
                    )
                    // The trailing lambda receives a Boolean that is stored in
                    // areNotificationsEnabled, which decides whether the Spacer below is drawn.
                    NotificationPermissionsView(
                        Modifier
                            .align(Alignment.Start)
                            .padding(top = 2.dp, bottom = 6.dp),
                    ) {
                        areNotificationsEnabled.value = it
                    }
                    // Add extra space if no warning message is displayed.
                    if (areNotificationsEnabled.value) {
                        Spacer(modifier = Modifier.height(14.dp))
                    }
                } else {
                    // Add extra space if no warning message is displayed.
                    Spacer(modifier = Modifier.height(14.dp))
                }

                Divider()
                Text(
                    text = stringResource(R.string.evdemex_livestream_modal_in_progress_miss_message_title),
                    modifier =
                        Modifier
                            .padding(top = 14.dp)
                            .resourceId("In Progress Order Missed Title"),
                    style = TSXETheme.typography.button,
                )
                Text(
                    text =
                        stringResource(
                            R.string.evdemex_livestream_modal_in_progress_miss_message_description,
                        ),
                    modifier =
                        Modifier
                            .padding(top = 6.dp)
                            .resourceId("In Progress Order Missed Description"),
                    style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                )
            }
        } else {
            // Reached only when no tracked order exists; a null stream or null upsells becomes an
            // empty list, so nothing is drawn.
            LazyColumn {
                items(state.liveStream?.upsells.orEmpty()) { upsell ->
                    EvdemexUpsell(upsell = upsell)
                }
            }
        }
    }
}

/**
 * Draws a 16:9 player area, then the title, subtitle and a full-screen button; while event is null
 * the player area is still drawn, and the title, subtitle and button are left out.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LiveStream(event: LiveStreamEvent?) {
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)

    Column(
        modifier =
            Modifier
                .background(TSXETheme.colors.surface2, RoundedCornerShape(24.dp))
                .clip(RoundedCornerShape(24.dp)),
    ) {
        // aspectRatio derives height from width, so a 360dp wide column gives a 202.5dp tall box;
        // clipToBounds keeps player or page content inside it.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clipToBounds(),
        ) {
            // HLS streams are played natively, anything else is shown in a web view.
            if (event?.url?.contains(".m3u8") == true) {
                // The == true check above proves both event and url non-null here, so they can be
                // passed directly.
                VideoPlayerView(event.url, imageUrl = event.previewImageUrl)
            } else {
                // AndroidView builds the view once through the factory; update runs after creation
                // and again on recomposition, so a new event loads its url into the same web view.
                AndroidView(
                    factory = WebViewFactory,
                    update = { webView ->
                        webView.loadUrl(event?.url ?: "")
                    },
                )
            }
        }
        Row(modifier = Modifier.padding(bottom = 16.dp)) {
            Column {
                event?.title?.let { title ->
                    Text(
                        text = title,
                        modifier =
                            Modifier
                                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 4.dp)
                                .resourceId("title"),
                        style = TSXETheme.typography.button,
                    )
                }
                event?.subtitle?.let { subtitle ->
                    Text(
                        text = subtitle,
                        modifier =
                            Modifier
                                .padding(start = 16.dp, end = 16.dp)
                                .resourceId("subtitle"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                    )
                }
            }
            // The weight takes all the leftover width, pushing the button to the row's end
            // whatever the text length.
            Spacer(modifier = Modifier.weight(1f))
            // The button is left out until an event exists because the route needs event.id.
            if (event != null) {
                // size(38) followed by padding(10) leaves an 18dp icon inside a 38dp box (38 - 2 x
                // 10).
                Image(
                    painter = painterResource(CommonR.drawable.ic_zoom_out),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .align(Alignment.Top)
                            .padding(top = 1.dp, end = 6.dp)
                            .size(38.dp)
                            .padding(10.dp)
                            .clickable {
                                // Passes only the id; the full-screen view loads the event again
                                // from the repository.
                                navigator.navigate(EvdeMexRoute.LiveStreamFullScreen(event.id))
                            }
                            .testTag("Full Screen Button"),
                )
            }
        }
    }
}

/**
 * Location tab: a map image and address card; a tap anywhere on the card opens a geo intent at the
 * constant coordinates, with the localized address as the query.
 */
@Composable
fun InTimesSquare() {
    // Read during composition because stringResource cannot be called inside the click lambda;
    // Uri.encode later escapes its spaces and punctuation for the q parameter.
    val address = stringResource(R.string.evdemex_order_history_progress_directions_duffy_square)
    val context = LocalContext.current

    Column(
        modifier =
            Modifier
                .background(TSXETheme.colors.surface2, RoundedCornerShape(25.dp))
                .clickable {
                    // Open the location in a maps application, if one is installed.
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "geo:$LOCATION_DUFFY_SQUARE_LAT,$LOCATION_DUFFY_SQUARE_LONG?q=${Uri.encode(address)}",
                            ),
                        )
                    // Without a matching activity, startActivity would throw
                    // ActivityNotFoundException; this check makes the tap do nothing instead.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    }
                },
    ) {
        // FillWidth scales the map to the card's width and sets its height from the image's own
        // aspect ratio.
        Image(
            painter = painterResource(R.drawable.evdemex_livestream_map),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Column(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(CommonR.drawable.ic_location),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .padding(end = 4.dp)
                            .size(18.dp),
                )
                Text(
                    text = stringResource(R.string.evdemex_livestream_in_ts_title),
                    modifier = Modifier.resourceId("Livestream TS Title"),
                    style = TSXETheme.typography.button,
                )
            }
            Text(
                text = stringResource(R.string.evdemex_livestream_in_ts_address),
                modifier =
                    Modifier
                        .padding(top = 4.dp, bottom = 10.dp)
                        .resourceId("Livestream TS Address"),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
            )
            Divider()
            Text(
                text = stringResource(R.string.evdemex_livestream_in_ts_description),
                modifier =
                    Modifier
                        .padding(top = 10.dp)
                        .clickable(enabled = false, onClick = NoOpAction)
                        .resourceId("Livestream TS Description"),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary),
            )
        }
    }
}

/**
 * One upsell row: an optional image, then a title, a description and an optional call-to-action
 * button that navigates to the upsell's deep link.
 */
@Composable
fun EvdemexUpsell(upsell: Upsell) {
    val navigator by inject<Navigator>()

    Row(
        modifier =
            Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 20.dp),
    ) {
        // No image slot is reserved when imageUrl is null, so the text starts at the row's start
        // padding.
        upsell.imageUrl?.let { imageUrl ->
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(end = 16.dp)
                        .size(90.dp)
                        .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
        }
        Column {
            // A null title or description is drawn as empty text, so the column keeps its layout.
            Text(
                text = upsell.title ?: "",
                modifier = Modifier.resourceId("Upsell Title"),
                style = TSXETheme.typography.button,
            )
            Text(
                text = upsell.description ?: "",
                modifier =
                    Modifier
                        .padding(top = 6.dp)
                        .resourceId("Upsell Description"),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary),
            )
            // Both fields must be present; a label without a deep link, or a deep link without a
            // label, shows no button.
            if (upsell.ctaLabel != null && upsell.ctaDeeplink != null) {
                SecondaryButton(
                    onClick = { navigator.navigate(upsell.ctaDeeplink) },
                    text = upsell.ctaLabel,
                    size = ButtonSize.SMALL,
                    fillWidth = false,
                )
            }
        }
    }
}

/**
 * The live stream over the whole screen (the landscape view), with a close button back to the
 * previous screen.
 */
@Composable
fun LiveStreamFullScreenView(eventId: String) {
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // Collects the repository flow directly, starting from null, so LiveStream first draws without
    // a title or full-screen button until the first emission.
    val event = repository.liveStream(eventId).collectAsState(initial = null)
    // Later children of a Box draw over earlier ones, so the close button sits above the player at
    // the top end, and the black background fills whatever the 16:9 area leaves uncovered.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        LiveStream(event.value)
        TertiaryButton(
            onClick = { navigator.navigateBack() },
            text = stringResource(R.string.evdemex_livestream_full_close),
            modifier = Modifier.align(Alignment.TopEnd),
            fillWidth = false
        )
    }
}
