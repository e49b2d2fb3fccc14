/*
 * Draws a rounded, full-width card with a media pane on the left and a text column with an action
 * button on the right. A `ConstraintLayout` places the two parts: the media pane has a fixed
 * width, and the text column takes whatever width is left. The video URL is checked first. Without
 * one, the image model comes from the image URL, then the drawable resource. Both the card and its
 * button call `ctaClicked`, and `enabled` is passed only to the button.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atLeast
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.google.accompanist.flowlayout.FlowRow
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import coil.compose.AsyncImage

@Composable
fun TertiaryCardView(
    imageTestTag: String,
    ctaText: String,
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    // Assets/CTA
    painter: Painter? = null,
    @DrawableRes imageRes: Int? = null,
    lottieSpec: LottieCompositionSpec? = null,
    enabled: Boolean = false,
    secondaryCtaText: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    // Copy
    tags: List<String>? = null,
    title: String? = null,
    subtitle: String? = null,
) {

    // The card's click is not tied to `enabled`, so tapping anywhere on the card calls
    // `ctaClicked`, even while the button shows as disabled.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .background(TSXETheme.colors.surface1, shape = RoundedCornerShape(34.dp))
            .clickable { ctaClicked() }
    ) {
        // The `image` reference is used by both media branches, so the text column is anchored the
        // same way whichever branch renders.
        val (image, copy) = createRefs()

        // A non-null `videoUrl` wins, and then `imageUrl` and `imageRes` are ignored.
        if (videoUrl != null) {
            VideoPlayerView(
                modifier = Modifier
                    .testTag(imageTestTag)
                    .constrainAs(image) {
                        // The width is fixed at 160dp, which leaves the rest of the card's width
                        // to the text column.
                        width = Dimension.value(160.dp)
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // The height stretches to the parent but never drops below 160dp, so a
                        // card with little text is still 160dp tall, and longer text makes the
                        // media pane taller with it.
                        height = Dimension.fillToConstraints.atLeast(160.dp)
                    }
                    .clip(RoundedCornerShape(topStart = 34.dp, bottomStart = 34.dp)),
                url = videoUrl
            )
        } else {
            // Without a video, show the image URL or fall back to the drawable resource
            AsyncImage(
                modifier = Modifier
                    .testTag(imageTestTag)
                    .constrainAs(image) {
                        width = Dimension.value(160.dp)
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // These are the same constraints and clip as the video branch, so both
                        // branches fill an identical slot.
                        height = Dimension.fillToConstraints.atLeast(160.dp)
                    }
                    .clip(RoundedCornerShape(topStart = 34.dp, bottomStart = 34.dp)),
                contentDescription = null,
                contentScale = ContentScale.FillHeight,
                model = imageUrl ?: imageRes
            )
        }

        Column(
            modifier = Modifier
                .constrainAs(copy) {
                    start.linkTo(image.end)
                    end.linkTo(parent.end)
                    // The column is pinned only at the bottom, not the top, so when the 160dp
                    // media pane is taller than the text, the text sits at the bottom of the card.
                    bottom.linkTo(parent.bottom)
                    // The width is the space between the media pane's end and the parent's end,
                    // less the padding below.
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
                .padding(start = 16.dp, end = 16.dp, top = 28.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A null or empty `tags` list skips the `FlowRow` entirely, so no 8dp bottom gap is
            // left behind.
            if (tags.isNullOrEmpty().not()) {
                // `FlowRow` wraps the tags onto extra lines when they don't fit the column's
                // width.
                FlowRow(modifier = Modifier.padding(bottom = 8.dp)) {
                    // The safe call is still needed because `isNullOrEmpty` gives no smart cast to
                    // non-null here.
                    tags?.forEach {
                        Text(
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .resourceId("Tag"),
                            text = it,
                            style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        )
                    }
                }
            }

            // Only null skips the title, so an empty string still renders a `Text` with its 4dp
            // padding.
            title?.let { text ->
                Text(
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .resourceId("Title"),
                    text = text,
                    style = TSXETheme.typography.subtitleSemiBold.copy(lineHeight = 22.sp)
                )
            }

            subtitle?.let { text ->
                Text(
                    modifier = Modifier.resourceId("Subtitle"),
                    text = text,
                    style = TSXETheme.typography.body.copy(
                        color = TSXETheme.colors.textIconSecondary,
                        lineHeight = 18.sp,
                    )
                )
            }

            Spacer(modifier = Modifier.fillMaxHeight())

            // The test tag prefers `secondaryCtaText`. For example, with ctaText "Buy" and no
            // secondary text, the tag is "Buy".
            SecondaryButton(
                onClick = { ctaClicked() },
                modifier = Modifier
                    .padding(top = 4.dp),
                text = ctaText,
                testTag = secondaryCtaText ?: ctaText,
                size = ButtonSize.SMALL,
                painter = painter.takeIf { lottieSpec == null },
                spec = lottieSpec,
                alignment = ButtonIconAlignment.END,
                enabled = enabled
            )
        }
    }
}
