/*
 * Builds the home screen: a header with a centred logo and an account button, a scrolling list
 * holding at most one banner and then the configured tiles, and a mini media player laid over the
 * bottom edge. Configuration, the current schedule item, the connection status and the feature
 * flags are collected from injected services as Compose state. LaunchedEffect blocks turn that
 * state into the visible banners, the ordered tiles and the mini player's visibility. Scroll
 * direction is tracked by comparing the list position with the previous one, and the result tells
 * the non-legacy mini player when to show. Banner dismissal gets the same state holders the banner
 * list reads.
 */
package com.jalrovio.android.app.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.app.R
import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.featureflag.LegacyMiniAudioPlayerEnabled
import com.jalrovio.android.app.ui.component.HomeScreenBannerView
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.LegacyMiniMediaPlayerComponentView
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentView
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import org.koin.androidx.compose.inject

@Composable
fun HomeView() {
    val navigator = inject<AppNavigator>()
    val repository = inject<AppRepository>()
    // Starts as null until the flow emits; a null config gives no banners and no tiles.
    val config = repository.value.homeScreenConfiguration().collectAsState(null).value
    val evdeMex = inject<EvdeMexModule>()
    val stream = inject<StreamModule>()
    val currentScheduleItem = stream.value.currentScheduleItem().collectAsState(null).value
    // Starts as Disconnected, so the legacy mini player stays hidden until a real status arrives.
    val connectionStatus =
        stream.value.connectionStatus()
            .collectAsState(StreamRepository.ConnectionStatus.Disconnected).value
    val fullyLoaded = remember { mutableStateOf(false) }
    val isMiniPlayerVisible = remember { mutableStateOf(false) }
    // Restarts whenever either key changes, so the flag needs both a schedule item and a status
    // other than Disconnected.
    LaunchedEffect(currentScheduleItem, connectionStatus) {
        isMiniPlayerVisible.value =
            currentScheduleItem != null && connectionStatus != StreamRepository.ConnectionStatus.Disconnected
    }
    LaunchedEffect(Unit) {
        // Set fully loaded on a slight delay.
        delay(800)
        // Banner alpha targets 1 only after this, so banners stay transparent for the first 800
        // ms.
        fullyLoaded.value = true
    }
    val context = LocalContext.current
    val bannerIdsHidden = remember { mutableStateOf(setOf<String>()) }
    LaunchedEffect(Unit) {
        // Reads the dismissed banner IDs once per composition entry; until it returns, the set is
        // empty.
        bannerIdsHidden.value = repository.value.retrieveBannerIds(context)
    }
    // Takes its first value from config at first composition only; later changes come from the
    // effect below.
    val bannersVisible = remember { mutableStateOf(config?.banners ?: listOf()) }
    LaunchedEffect(config?.banners, bannerIdsHidden.value) {
        // Example: banners [a, b] with hidden {a} gives [b].
        bannersVisible.value =
            config?.banners.orEmpty().filterNot { it.id in bannerIdsHidden.value }
    }
    val featureFlagManager = inject<FeatureFlagManager>()
    val flags = featureFlagManager.value.flags().collectAsState().value
    // Each entry holds the tile id used as the list key, the tile itself, and the composable that
    // draws it.
    val tiles = remember { mutableStateOf(listOf<Triple<String, HomeScreenTile, @Composable ((HomeScreenTile) -> Unit, Modifier) -> Unit>>()) }
    // Keyed on whether a schedule item exists, not on the item, so tiles are rebuilt only when one
    // appears or disappears.
    LaunchedEffect(config?.tiles, currentScheduleItem != null) {
        val producers = listOf(
            evdeMex.value.homeScreenTileProducer(),
            stream.value.homeScreenTileProducer()
        )
        tiles.value = config?.tiles
            ?.filter { it.enabled }
            ?.sortedBy { it.sortOrder ?: Int.MAX_VALUE }
            ?.mapNotNull {
                // The evdeMex producer is asked before the stream producer, and the first non-null
                // answer wins; tiles that no producer handles are dropped.
                val producer = producers.firstOrNull { producer -> producer.homeScreenTile(it) != null }
                if (producer != null) {
                    // Asks the winning producer a second time, and the non-null assertion relies
                    // on it giving content again for the same tile.
                    Triple(it.id, it, producer.homeScreenTile(it)!!)
                } else {
                    null
                }
            }
            .orEmpty()
    }
    val listState = rememberLazyListState()
    // Shown while scrolling up, hidden while scrolling down
    val topBarShowing = remember { mutableStateOf(true) }
    // Keyed on listState so the saved position resets with a new list state.
    val prevScrollIndex = remember(listState) { mutableStateOf(listState.firstVisibleItemIndex) }
    val prevScrollOffset =
        remember(listState) { mutableStateOf(listState.firstVisibleItemScrollOffset) }
    val scrollingUp = remember(listState) {
        // If the first visible index changed, a smaller index means scrolling up; otherwise a
        // smaller or equal offset does. Example: previous index 3 with offset 40, now index 3 with
        // offset 10, gives true.
        derivedStateOf {
            if (prevScrollIndex.value != listState.firstVisibleItemIndex) {
                prevScrollIndex.value > listState.firstVisibleItemIndex
            } else {
                prevScrollOffset.value >= listState.firstVisibleItemScrollOffset
            }.also {
                // Saves the current position after the comparison, so the next evaluation compares
                // against this one.
                prevScrollIndex.value = listState.firstVisibleItemIndex
                prevScrollOffset.value = listState.firstVisibleItemScrollOffset
            }
        }
    }.value
    // Changes the flag only during a scroll, so the last direction holds while the list is at
    // rest.
    LaunchedEffect(listState.isScrollInProgress, scrollingUp) {
        if (listState.isScrollInProgress) {
            topBarShowing.value = scrollingUp
        }
    }
    // Create home view itself
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .resourceId("Home View"),
            verticalArrangement = Arrangement.Top
        ) {
            Box(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 18.dp,
                        end = 16.dp
                    )
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
            ) {
                Image(
                    modifier = Modifier
                        .resourceId("TSX")
                        .width(48.dp)
                        .align(Alignment.Center),
                    painter = painterResource(R.drawable.tsx),
                    contentDescription = stringResource(R.string.tsx),
                    contentScale = ContentScale.FillWidth,
                    colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
                )
                // Shares the Box with the centred logo and is pinned to the end edge, so both sit
                // on one row.
                SecondaryButton(
                    text = stringResource(R.string.account),
                    painter = painterResource(R.drawable.ic_account),
                    onClick = { navigator.value.navigate(AppRoute.Account) },
                    modifier = Modifier
                        .align(Alignment.CenterEnd),
                    fillWidth = false
                )
            }

            LazyColumn(
                state = listState
            ) {
                // Only the first remaining banner is shown; once its id is hidden, the filter lets
                // the next one through.
                val banners = bannersVisible.value.take(1)
                items(
                    banners,
                    key = { it.id }
                ) { banner ->
                    val visibleFinished = remember { mutableStateOf(false) }
                    val alpha = animateFloatAsState(
                        targetValue = when (fullyLoaded.value && visibleFinished.value) {
                            false -> 0f
                            true -> 1f
                        },
                        animationSpec = tween(300)
                    )

                    LaunchedEffect(bannerIdsHidden.value) {
                        // Turns false once this banner's id is in the hidden set, which starts the
                        // fade-out.
                        visibleFinished.value = banner.id !in bannerIdsHidden.value
                    }

                    // After the fade-out nearly ends, a 1 dp box takes the item's place; the 0.01
                    // threshold avoids waiting for an exact zero.
                    if (!visibleFinished.value && !(alpha.value > 0.01f)) {
                        Box(
                            modifier = Modifier
                                .height(1.dp)
                        )
                    } else {
                        HomeScreenBannerView(
                            homeScreenBanner = banner,
                            dismiss = DismissBannerAction(
                                banner,
                                context,
                                repository,
                                visibleFinished,
                                bannerIdsHidden
                            ),
                            modifier = Modifier
                                .graphicsLayer(alpha = alpha.value)
                                .relativeHeightInLazyColumn(alpha.value)
                        )
                    }
                }
                val tileItems = tiles.value
                // Keying on tile id keeps each item's identity when tiles are reordered or
                // removed.
                items(tileItems, key = { it.first }) { (_, tile, content) ->
                    content(
                        TileClickLambda(this, evdeMex, navigator, stream),
                        if (tile.type == HomeScreenTile.Type.SECONDARY) {
                            Modifier
                        } else {
                            Modifier.padding(horizontal = 16.dp)
                        }
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                }
                item {
                    // The mini player is drawn over the bottom of the outer Box, and this trailing
                    // space lets the last tile scroll clear of that area.
                    Spacer(modifier = Modifier.height(80.dp))
                }
            }
        }
        // Stream's mini media player, shown while there is a current stream item.
        if (flags.featureFlagFactory.flag(LegacyMiniAudioPlayerEnabled::class).enabled) {
            if (isMiniPlayerVisible.value) {
                LegacyMiniMediaPlayerComponentView(
                    onClick = { navigator.value.navigate(StreamRoute.MediaPlayer) },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                )
            }
        } else {
            // Offsets of minus the full width make the player slide in from the left and leave to
            // the left.
            AnimatedVisibility(
                visible = currentScheduleItem != null,
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                enter = slideInHorizontally(initialOffsetX = { -it }),
                exit = slideOutHorizontally(targetOffsetX = { -it })
            ) {
                MiniMediaPlayerComponentView(
                    onClick = { navigator.value.navigate(StreamRoute.MediaPlayer) },
                    modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 24.dp),
                    visible = topBarShowing.value
                )
            }
        }
    }
}

// Scales the measured height by the given fraction
private fun Modifier.relativeHeightInLazyColumn(relative: Float) = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Width stays as measured, and only the height is scaled. Example: 200 px at relative 0.5
    // gives 100 px, and relative 0 gives 0.
    layout(placeable.width, (placeable.height * relative).roundToInt()) {
        placeable.place(0, 0)
    }
}
