/*
 * Renders the stream module's home screen tiles for two content types, audio player and event.
 * homeScreenTile acts as the gate: it returns a composable only for those types, and only when the
 * tile has a contentId or is a SECONDARY tile. Render invokes that composable and draws nothing
 * when it is null. Tile chooses a card by content type and tile type. It collects repository flows
 * for connection status, the current schedule item or event details as Compose state, so the card
 * recomposes when they emit.
 */
package com.jalrovio.android.module.stream.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.common.ui.component.HomeScreenTileProducer
import com.jalrovio.android.module.common.ui.component.PrimaryCardView
import com.jalrovio.android.module.common.ui.component.TertiaryCardView
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.ui.component.MediaPrimaryCardView
import com.jalrovio.android.module.stream.ui.component.MediaTertiaryCardView
import com.jalrovio.android.module.stream.ui.component.cardview.event.EventSecondaryCardView

public class StreamHomeScreenTileProducer(
    public val repository: StreamRepository
) : HomeScreenTileProducer {

    @Composable
    internal fun Tile(
        tile: HomeScreenTile,
        onClick: (HomeScreenTile) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Audio tiles render only as PRIMARY or TERTIARY; a SECONDARY audio tile passes
        // homeScreenTile's check but draws nothing here.
        if (tile.contentType == CONTENT_TYPE_AUDIO_PLAYER) {
            // Starts as Disconnected before the flow emits, so the live flag passed to the card is
            // false on the first composition.
            val connectionStatus by repository.connectionStatus()
                .collectAsState(StreamRepository.ConnectionStatus.Disconnected)
            // isSchedualed is true whenever there is no current schedule item, including the
            // initial null before the flow emits.
            val schedule by repository.currentScheduleItem().collectAsState(null)
            if (tile.type == HomeScreenTile.Type.PRIMARY) {
                MediaPrimaryCardView(
                    { onClick(tile) },
                    (connectionStatus is StreamRepository.ConnectionStatus.Connected),
                    modifier = modifier.testTag("Listen Live Card"),
                    title = tile.title,
                    subtitle = tile.subtitle,
                    imageUrl = tile.imageUrl,
                    videoUrl = tile.videoUrl,
                    tags = tile.tag?.let { listOf(it) },
                    isSchedualed = schedule == null,
                )
            } else if (tile.type == HomeScreenTile.Type.TERTIARY) {
                MediaTertiaryCardView(
                    { onClick(tile) },
                    (connectionStatus is StreamRepository.ConnectionStatus.Connected),
                    modifier.testTag("Listen Live Card"),
                    tile.title,
                    tile.imageUrl,
                    tile.videoUrl,
                    tile.subtitle,
                    tags = tile.tag?.let{ listOf(it)},
                    isSchedualed =schedule==null
                )
            }
        } else if (tile.contentType == CONTENT_TYPE_EVENT) {
            // Collected for every event tile type, including SECONDARY, whose card does not use
            // it. event is null until the first emission.
            val event by repository.event(tile.contentId).collectAsState(null)
            when (tile.type) {
                HomeScreenTile.Type.PRIMARY -> {
                    // The tile's own title and subtitle take precedence; event values fill in only
                    // where the tile leaves them null.
                    PrimaryCardView(
                        imageTestTag = "Event Tile Image",
                        ctaText = tile.cta ?: "",
                        ctaClicked = { onClick(tile) },
                        modifier = modifier,
                        imageResId = R.drawable.stream_image_placeholder,
                        ctaSecondaryText = "Event Tile",
                        imageUrl = tile.imageUrl,
                        videoUrl = tile.videoUrl,
                        tags = tile.tag?.let { listOf(it) },
                        title = tile.title ?: event?.title,
                        subtitle = tile.subtitle ?: event?.subtitle
                    )
                }
                HomeScreenTile.Type.SECONDARY -> {
                    // This card receives no event data, only the tile's caption, CTA and optional
                    // maxItems setting.
                    EventSecondaryCardView(
                        ctaClicked = { onClick(tile) },
                        modifier = modifier,
                        caption = tile.title,
                        ctaText = tile.cta,
                        maxItems = tile.secondaryTileSettings?.maxItems
                    )
                }
                HomeScreenTile.Type.TERTIARY -> {
                    // Unlike PRIMARY, the title and subtitle come only from the event, so they
                    // stay null until it loads, even if the tile has its own.
                    TertiaryCardView(
                        imageTestTag = "Event Tile Image",
                        ctaText = tile.cta ?: "",
                        ctaClicked = { onClick(tile) },
                        modifier = modifier,
                        imageRes = R.drawable.stream_image_placeholder,
                        secondaryCtaText = "Event Tile",
                        imageUrl = tile.imageUrl,
                        videoUrl = tile.videoUrl,
                        tags = tile.tag?.let { listOf(it) },
                        title = event?.title,
                        subtitle = event?.subtitle
                    )
                }
                else -> {
                    // Other tile types are not rendered
                }
            }
        }
    }

    @Composable
    override fun Render(
        homeScreenTile: HomeScreenTile,
        ctaClicked: (HomeScreenTile) -> Unit,
        modifier: Modifier?
    ) {
        // A tile rejected by homeScreenTile yields null, and nothing is composed.
        this.homeScreenTile(homeScreenTile)?.invoke(ctaClicked, modifier)
    }

    override fun homeScreenTile(homeScreenTile: HomeScreenTile): (@Composable (onClick: (HomeScreenTile) -> Unit, modifier: Modifier?) -> Unit)? {
        // Example: an EVENT tile with a null contentId and type PRIMARY fails this check and gets
        // null, while the same tile with type SECONDARY passes.
        if ((homeScreenTile.contentType == CONTENT_TYPE_AUDIO_PLAYER || homeScreenTile.contentType == CONTENT_TYPE_EVENT) &&
            (homeScreenTile.contentId != null || homeScreenTile.type == HomeScreenTile.Type.SECONDARY)) {
            // A null modifier is replaced with the empty Modifier before it reaches Tile.
            return { ctaClicked, modifier ->
                Tile(tile = homeScreenTile, onClick = ctaClicked, modifier = modifier ?: Modifier)
            }
        }
        return null
    }
}

/**
 * Matched against tile.contentType by exact, case-sensitive string equality, as is the audio
 * player value below.
 */
internal const val CONTENT_TYPE_EVENT = "EVENT"
internal const val CONTENT_TYPE_AUDIO_PLAYER = "AUDIO_PLAYER"
