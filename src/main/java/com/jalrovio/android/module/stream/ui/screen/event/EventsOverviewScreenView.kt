/*
 * Shows a screen listing stream events, split into upcoming and past lists that are read from the
 * injected repository as flows. The screen keeps one remembered flag for which tab is chosen, and
 * it recomposes whenever either list emits or the tab changes. The flag picks the list that goes
 * to a lazy column of tiles. Each tile's position sets its corner shape, and tapping a tile runs a
 * details navigation action. A title bar with a back arrow sits on top and calls the navigator to
 * go up.
 */
package com.jalrovio.android.module.stream.ui.screen.event

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.Tabs
import com.jalrovio.android.module.common.ui.component.TabsStyle
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.data.StreamRepository
import org.koin.androidx.compose.inject
import org.threeten.bp.format.DateTimeFormatter

@Composable
fun EventsOverviewScreenView() {
    val repo by inject<StreamRepository>(qualifier = KOIN_QUALIFIER)
    // Both lists start empty until their flows emit, so the first frame can show the empty
    // placeholder even when events exist.
    val futureEvents: List<StreamEvent> = repo.events(includePast = false).collectAsState(initial = emptyList()).value
    val pastEvents: List<StreamEvent> = repo.events(includeUpcoming = false).collectAsState(initial = emptyList()).value
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)

    // Remembered across recompositions and starting on the upcoming tab; true means tab index 0.
    val isUpcomingTab: MutableState<Boolean> = remember { mutableStateOf(true) }

    // Derived again on every recomposition, so switching tabs or a new emission from either flow
    // changes the list at once.
    val selectedEvents : List<StreamEvent> = if (isUpcomingTab.value) futureEvents else pastEvents

    Column(
        modifier = Modifier
            .background(TSXETheme.colors.surface0)
            .resourceId("Events Overview"),
        verticalArrangement = Arrangement.Top
    ) {
        TitleBar(navigator = navigator)
        Divider()

        // The tab strip only appears once there is at least one past event; with no past events
        // the user cannot leave the upcoming list.
        if (pastEvents.isNotEmpty()) {
            // Tab order matters: index 0 is upcoming and any other index counts as past in the
            // callback below.
            Tabs(
                tabTitles = listOf(
                    stringResource(id = R.string.stream_event_overview_upcoming),
                    stringResource(id = R.string.stream_event_overview_past)
                ),
                style = TabsStyle.LINE,
                onTabSelected = { tabIndex: Int, _: String -> isUpcomingTab.value = tabIndex == 0 }
            )
            Divider()
        }

        // The placeholder is only for an empty upcoming list; an empty past list shows nothing.
        // weight(1f) lets the box take the column's remaining height so the text is centred
        // vertically.
        if (isUpcomingTab.value && selectedEvents.isEmpty()) {
            Box(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .resourceId("No Events Placeholder"),
                    text = stringResource(id = R.string.stream_event_overview_empty),
                    textAlign = TextAlign.Center,
                    style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                )
            }
        }

        // Still composed when the list is empty, so it adds no items under the placeholder.
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items are keyed by event id, so ids must be unique within the selected list;
            // Compose's lazy lists reject duplicate keys.
            itemsIndexed(
                items = selectedEvents,
                key = { _, event -> event.id },
            ) { index, event ->
                EventTile(
                    event = event,
                    onClick = { com.jalrovio.android.module.stream.ui.screen.event.EventDetailsNavigationAction(event, lazyOf(navigator)).invoke() },
                    isFirst = index == 0,
                    isLast = index == selectedEvents.size - 1
                )
            }
        }
    }
}

/**
 * Overlays a centred one-line title and a back arrow on the start edge inside a single box, so the
 * arrow does not push the title off centre.
 */
@Composable
fun TitleBar(navigator: Navigator) {
    Box(modifier = Modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The equal 48dp horizontal padding keeps the title centred and clear of the arrow
            // area on the start side.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = 48.dp)
                    .resourceId("Event Overview Title"),
                text = stringResource(id = R.string.stream_event_overview_title),
                style = TSXETheme.typography.subtitleSemiBold,
                maxLines = 1,
            )
        }
        // Size 44dp followed by 10dp padding leaves a 24dp area for the arrow icon; tapping it
        // calls navigator.navigateUp().
        Image(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 6.dp)
                .size(44.dp)
                .padding(10.dp)
                .clickable { navigator.navigateUp() }
                .resourceId("Up"),
            painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
            contentDescription = null
        )
    }
}

/**
 * Renders one event as a card. The media is on top in a 16:9 box, and below it come an optional
 * start time chip, a title and a subtitle.
 */
@Composable
internal fun EventTile(
    event: StreamEvent,
    onClick: () -> Unit,
    isFirst: Boolean,
    isLast: Boolean,
) {
    // Corner rounding follows the tile's place in the list; tiles in the middle get square
    // corners.
    val shape : Shape = if (isFirst && isLast) {
        RoundedCornerShape(24.dp)
    } else if (isFirst) {
        RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
    } else if (isLast) {
        RoundedCornerShape(bottomEnd = 24.dp, bottomStart = 24.dp)
    } else {
        RoundedCornerShape(0.dp)
    }
    // The shape is used for both the background and the clip, so the media and the click ripple
    // are cut to the same rounded corners.
    Column(
        modifier = Modifier
            .background(TSXETheme.colors.surface1, shape)
            .clip(shape)
            .clickable { onClick() }
            .resourceId("${event.title} Tile"),
        verticalArrangement = Arrangement.Top
    ) {
        // clipToBounds stops cropped or scaled media from drawing outside the 16:9 area.
        Box(modifier = Modifier
            .aspectRatio(16f / 9f)
            .clipToBounds()
        ) {
            // A match with the non-null VIDEO constant proves the asset is present, which lets
            // .url be read without a null check in this branch.
            if (event.primaryTileMediaAsset?.type == MediaAsset.Type.VIDEO) {
                VideoPlayerView(
                    modifier = Modifier
                        .resourceId("Secondary Tile ${event.title}")
                        .aspectRatio(16f / 9f),
                    url = event.primaryTileMediaAsset.url,
                )
            } else {
                // This branch covers non-video assets and a missing asset; with no asset the
                // placeholder drawable is loaded, and Crop fills the 16:9 box.
                AsyncImage(
                    modifier = Modifier.aspectRatio(16f / 9f),
                    model = event.primaryTileMediaAsset?.url ?: R.drawable.stream_image_placeholder,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
        }
        // The two paddings add up, giving 16dp on three sides and 20dp at the bottom.
        Column(modifier = Modifier
            .padding(16.dp)
            .padding(bottom = 4.dp)) {
            // The chip is left out when the event has no start time. The pattern uses the default
            // locale, so 15:07 on 5 March prints as "Mar 05 • 3:07 PM" in English.
            event.startTime?.let { startTime ->
                Text(
                    modifier = Modifier
                        .resourceId("Time")
                        .padding(bottom = 6.dp)
                        .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(24.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = startTime.format(DateTimeFormatter.ofPattern("MMM dd • h:mm a")),
                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                )
            }
            // Title and subtitle are each left out when null, so a tile can end up showing only
            // the media and the time chip.
            event.title?.let {
                Text(
                    modifier = Modifier
                        .padding(bottom = 2.dp)
                        .resourceId("Title"),
                    text = it,
                    style = TSXETheme.typography.title3
                )
            }
            event.subtitle?.let {
                Text(
                    modifier = Modifier
                        .resourceId("Subtitle"),
                    text = it,
                    style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                )
            }
        }
    }
}
