/*
 * Renders a tappable content card with a 16:9 media header on top and a text column with a
 * call-to-action button below. The header shows a video when `videoUrl` is given, and otherwise an
 * image loaded from `imageUrl` or `imageResId`. An optional live badge is laid over the header.
 * Tags, subtitle, title and footnote each appear only when supplied. The whole card and its button
 * both call the same `ctaClicked` callback, and all colors and text styles come from `TSXETheme`.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.google.accompanist.flowlayout.FlowRow
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * `ctaEnabled` only controls the button. The card's own `clickable` does not check it, so tapping
 * the card body calls `ctaClicked` even while the button is disabled (the default).
 */
@Composable
fun PrimaryCardView(
    imageTestTag: String,
    ctaText: String,
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    @DrawableRes imageResId: Int? = null,
    lottieSpec: LottieCompositionSpec? = null,
    ctaEnabled: Boolean = false,
    ctaSecondaryText: String? = null,
    imageUrl: String? = null,
    videoUrl: String? = null,
    tags: List<String>? = null,
    subtitle: String? = null,
    title: String? = null,
    footnote: String? = null,
    showLiveTag: Boolean = false,
) {
    // The 34.dp corner radius here matches the top-only rounding clipped onto the media header, so
    // the header follows the card's outline.
    Column(
        modifier = modifier
            .background(
                color = TSXETheme.colors.surface1,
                shape = RoundedCornerShape(34.dp),
            )
            .clickable { ctaClicked() },
    ) {
        // Children of the `Box` are drawn in order, so the live badge declared after the media is
        // painted on top of it.
        Box {
            // `videoUrl` takes precedence over any image source. Both branches share the same test
            // tag, 16:9 ratio and top-corner clip, so tests and layout see one header slot either
            // way.
            if (videoUrl != null) {
                VideoPlayerView(
                    url = videoUrl,
                    modifier =
                        Modifier
                            .testTag(imageTestTag)
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(topStart = 34.dp, topEnd = 34.dp)),
                )
            } else {
                // `imageUrl` wins over `imageResId` when both are set. If both are null, the model
                // passed is null. `Crop` fills the 16:9 frame and trims the overflow.
                AsyncImage(
                    model = imageUrl ?: imageResId,
                    contentDescription = null,
                    modifier = Modifier
                        .testTag(imageTestTag)
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(topStart = 34.dp, topEnd = 34.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (showLiveTag) {
                // The modifier order matters here. The first `padding(16.dp)` sits outside the
                // background, so the pill starts 16dp from the top-left corner. `height(24.dp)`
                // then sizes the pill, and the later horizontal 8dp padding insets the dot and
                // label inside it.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(16.dp)
                        .height(24.dp)
                        .background(
                            color = TSXETheme.colors.primaryDeem,
                            shape = RoundedCornerShape(24.dp),
                        )
                        .padding(horizontal = 8.dp)
                        .resourceId("Live"),
                ) {
                    // `align(CenterVertically)` keeps the dot centred in the 24dp-high pill,
                    // whatever its own height is.
                    LiveCircleView(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                    )
                    Text(
                        text = stringResource(R.string.card_view_live_tag),
                        style = TSXETheme.typography.button,
                        modifier = Modifier.padding(vertical = 2.dp),
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .padding(16.dp),
        ) {
            // `isNullOrEmpty` skips both null and empty lists. This way no empty `FlowRow`, with
            // its 6dp bottom gap, is laid out.
            if (!tags.isNullOrEmpty()) {
                FlowRow(
                    modifier = Modifier.padding(bottom = 6.dp),
                ) {
                    // Each tag becomes a pill. The end padding comes before the background, so the
                    // 6dp gap between tags lies outside each pill rather than inside it.
                    tags?.forEach { tag ->
                        Text(
                            text = tag,
                            modifier =
                                Modifier
                                    .padding(end = 6.dp)
                                    .background(
                                        color = TSXETheme.colors.buttonSecondary,
                                        shape = RoundedCornerShape(size = 24.dp),
                                    )
                                    .padding(
                                        start = 8.dp,
                                        top = 4.dp,
                                        end = 8.dp,
                                        bottom = 4.dp,
                                    )
                                    .resourceId("Tag"),
                            style = TSXETheme.typography.captionSemiBold,
                        )
                    }
                }
            }

            subtitle?.let {
                // This style overrides the line height to 20sp, which the footnote's style does
                // not.
                Text(
                    text = it,
                    modifier = Modifier.resourceId("Subtitle"),
                    style =
                        TSXETheme.typography.subtitleSemiBold.copy(
                            color = TSXETheme.colors.textIconSecondary,
                            lineHeight = 20.sp,
                        ),
                )
            }

            title?.let {
                Text(
                    text = it,
                    modifier = Modifier.resourceId("Title"),
                    style = TSXETheme.typography.title3,
                )
            }

            footnote?.let {
                // The footnote reuses the "Subtitle" resource id. When both subtitle and footnote
                // are present, a lookup by that id matches two nodes.
                Text(
                    text = it,
                    modifier = Modifier.resourceId("Subtitle"),
                    style =
                        TSXETheme.typography.subtitleSemiBold.copy(
                            color = TSXETheme.colors.textIconSecondary,
                        ),
                )
            }

            // The icon `painter` is dropped whenever `lottieSpec` is set, so only one of them
            // reaches the button. `ctaSecondaryText` is passed as the button's test tag, not as
            // visible text.
            PrimaryButton(
                modifier = Modifier
                    .padding(top = 16.dp),
                text = ctaText,
                testTag = ctaSecondaryText,
                painter = painter.takeIf { lottieSpec == null },
                alignment = ButtonIconAlignment.END,
                spec = lottieSpec,
                onClick = { ctaClicked() },
                enabled = ctaEnabled,
            )
        }
    }
}
