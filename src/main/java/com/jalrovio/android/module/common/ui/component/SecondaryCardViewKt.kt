/*
 * Renders an optional header with a title and a tappable CTA above a horizontally scrolling row of
 * cards, each showing a 4:3 video or image, text, and either a small button or a caption. All
 * cards share one MinimumHeightState: each card reports its measured height through
 * minimumHeightModifier, the largest seen is kept, and every card is given at least that height.
 * The first card has rounded left corners and the last has rounded right corners, so the whole row
 * reads as one rounded strip.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Secondary Tiles display a horizontal row of cards, each with an image / video, title, subtitle,
 * and either a CTA or a caption.
 *
 * @param entries the cards to display.
 * @param ctaClicked action to be done when the header CTA is clicked.
 * @param entryCtaClicked action to be done when a card or the card's CTA is clicked.
 * @param title optional header title.
 * @param ctaText optional CTA text to the right of the [title].
 */
@Composable
fun SecondaryCardView(
    entries: List<SecondaryCardView.Entry>,
    ctaClicked: () -> Unit,
    entryCtaClicked: (SecondaryCardView.Entry) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    ctaText: String? = null
) {
    // remember keeps one state object across recompositions, so the tallest height measured so far
    // is not reset each time the row redraws.
    val minHeightState = remember { MinimumHeightState() }
    // Density is read here in composable scope because the onSizeChanged callback cannot read
    // composition locals, and it needs density to turn pixel heights into dp.
    val density = LocalDensity.current
    // When title is null, Kotlin string interpolation gives the id "null Tile".
    Column(modifier = modifier.resourceId("$title Tile"), verticalArrangement = Arrangement.Top) {
        // The header row is only added when at least one of title or ctaText is set.
        if (title != null || ctaText != null) {
            Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.Bottom) {
                title?.let {
                    Text(
                        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp).resourceId("Title"),
                        text = title,
                        style = TSXETheme.typography.title3
                    )
                }
                // The weighted spacer pushes the CTA to the right edge, even when there is no
                // title.
                Spacer(modifier = Modifier.weight(1f))
                ctaText?.let {
                    Text(
                        modifier = Modifier.clickable(onClick = { ctaClicked() })
                            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp).resourceId("CTA"),
                        text = ctaText,
                        style = TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keys are list positions, so an entry that moves to another index is treated as a
            // different item.
            itemsIndexed(
                items = entries,
                key = { index, _ -> index }
            ) { index, entry ->
                IndividualSecondaryCardView(
                    entry, { entryCtaClicked(entry) },
                    modifier = Modifier.minimumHeightModifier(minHeightState, density),
                    selected = index == 0,
                    highlighted = index == entries.size - 1
                )
            }
        }
    }
}

@Composable
private fun IndividualSecondaryCardView(
    entry: SecondaryCardView.Entry,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    highlighted: Boolean = false
) {
    // For three entries, card 0 gets left-only corners, card 1 stays square and card 2 gets
    // right-only corners. A single entry is both first and last, so all four corners are rounded.
    val shape = if (selected && highlighted) {
        RoundedCornerShape(24.dp)
    } else if (selected) {
        RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp)
    } else if (highlighted) {
        RoundedCornerShape(topEnd = 24.dp, bottomEnd = 24.dp)
    } else {
        RoundedCornerShape(0.dp)
    }

    // The shape is drawn by background and then applied by clip before clickable, so the ripple
    // and the media stay inside the rounded corners. The bottom padding sits inside the clickable
    // area.
    Column(
        modifier = modifier
            .width(210.dp)
            .background(TSXETheme.colors.surface1, shape)
            .clip(shape)
            .resourceId("${entry.title} SubTile")
            .clickable(onClick = { onClick() })
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The surface3 background fills the 4:3 area while media loads, or stays visible when
        // there is neither a video nor an image.
        Box(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .aspectRatio(4f / 3f)
                .background(TSXETheme.colors.surface3)
                .clipToBounds()

        ) {
            // A video takes precedence over an image.
            entry.videoUrl?.let {
                VideoPlayerView(
                    url = entry.videoUrl,
                    modifier = Modifier
                        .resourceId("Secondary Tile ${entry.title}").aspectRatio(4f / 3f)
                )
            }

            entry.imageUrl?.let {
                // The image is only shown when there is no video, so the two are never stacked in
                // the box.
                if (entry.videoUrl == null) {
                    AsyncImage(
                        model = entry.imageUrl,
                        contentDescription = null,
                        modifier = Modifier.aspectRatio(4f / 3f),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

        entry.title?.let {
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 4.dp)
                    .resourceId("Title"),
                text = entry.title,
                style = TSXETheme.typography.subtitleSemiBold.copy(lineHeight = 22.sp)
            )
        }

        entry.subtitle?.let {
            Text(
                text = entry.subtitle,
                modifier = Modifier.resourceId("Subtitle").padding(horizontal = 16.dp),
                style = TSXETheme.typography.subtitleRegular.copy(
                    color = TSXETheme.colors.textIconSecondary,
                    lineHeight = 20.sp
                )
            )
        }

        // This spacer absorbs any extra height when the card is stretched to the shared minimum,
        // so the button or caption sits at the bottom and lines up across cards.
        Spacer(modifier = Modifier.weight(1f))

        // The button calls the same onClick as the whole card, so both report the same entry to
        // entryCtaClicked.
        entry.ctaText?.let { ctaText ->
            SecondaryButton(
                onClick = onClick,
                modifier = Modifier.resourceId("CTA").padding(horizontal = 16.dp).padding(top = 8.dp),
                text = ctaText,
                size = ButtonSize.SMALL,
                fillWidth = false
            )
        }

        // if there is no CTA text then display the caption if there is one
        if (entry.ctaText == null) {
            entry.caption?.let {
                Text(
                    text = entry.caption,
                    modifier = Modifier.resourceId("Caption").padding(horizontal = 16.dp).padding(top = 8.dp),
                    style = TSXETheme.typography.captionSemiBold.copy(
                        color = TSXETheme.colors.textIconSecondary
                    )
                )
            }
        }
    }
}

/**
 * Each card reports its height after layout, and the largest height seen so far is kept. At
 * density 2, heights of 300px and 360px become 150dp and 180dp, so minHeight ends at 180dp.
 * defaultMinSize reads state.minHeight when this chain is built, so a raised minimum only applies
 * when the card composes again.
 */
fun Modifier.minimumHeightModifier(state: MinimumHeightState, density: Density) = this.onSizeChanged {
    with(density) {
        // Only a larger height replaces the stored value, so the minimum never shrinks, even when
        // a card later becomes shorter.
        if (it.height.toDp() > state.minHeight) {
            state.minHeight = it.height.toDp()
        }
    }
}.defaultMinSize(minHeight = state.minHeight)
