/*
 * Renders a checkout section that pairs a small media thumbnail with a subtitle, a package summary
 * and an optional price, reached through three overloads of YourFeatureSectionView. The
 * VideoDetails overload picks which video URI to show and forwards to either the Uri-only overload
 * or the full one. The Uri-only overload supplies null trim and transformation values to the full
 * overload, which does all the drawing inside SectionView. PackageOverview is called from the full
 * overload to print either package details or a single-play line.
 */
package com.jalrovio.android.module.evdemex.ui.component.sections

import android.graphics.PointF
import android.annotation.SuppressLint
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.component.video.ManagedVideoPlayerView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

@Composable
fun YourFeatureSectionView(
    video: VideoDetails?,
    price: Int?,
    showPrice: Boolean = true,
    headerContent: @Composable (BoxScope.() -> Unit)? = null,
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier.padding(top = 20.dp),
    overlayContent: (@Composable BoxScope.() -> Unit)? = null,
    contentModifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    details: TimeSlotPackageDetails? = null,
    mediaContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // Prefer a remote video; otherwise fall back to the local clip with its trim and transformation.
    val resolvedUri = (video?.decoratedVideoUri ?: video?.remoteVideoUri)
    // A decorated or remote URI goes through the Uri-only overload, which drops the video's trim
    // and transformation, so a video with trimStart 5000 still starts playback at 0 here.
    if (resolvedUri != null) {
        YourFeatureSectionView(
            videoUri = resolvedUri,
            price = price,
            showPrice = showPrice,
            headerContent = headerContent,
            modifier = modifier,
            overlayContent = overlayContent,
            contentModifier = contentModifier,
            title = title,
            subtitle = subtitle,
            details = details,
            mediaContent = mediaContent
        )
    } else {
        // Reached when neither the decorated nor the remote URI is set; if video itself is null
        // every forwarded media argument is null and the thumbnail falls back to mediaContent or
        // the grey placeholder.
        YourFeatureSectionView(
            videoUri = video?.localVideoUri,
            trimStart = video?.trimStart,
            trimEnd = video?.trimEnd,
            scale = video?.transformation?.scale,
            offset = video?.transformation?.offset,
            price = price,
            showPrice = showPrice,
            headerContent = headerContent,
            modifier = modifier,
            overlayContent = overlayContent,
            contentModifier = contentModifier,
            title = title,
            subtitle = subtitle,
            details = details,
            mediaContent = mediaContent
        )
    }
}

@Composable
fun YourFeatureSectionView(
    videoUri: Uri?,
    price: Int?,
    showPrice: Boolean = true,
    headerContent: @Composable (BoxScope.() -> Unit)? = null,
    modifier: Modifier = Modifier.padding(top = 20.dp),
    overlayContent: (@Composable BoxScope.() -> Unit)? = null,
    contentModifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    details: TimeSlotPackageDetails? = null,
    mediaContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // Passing trimStart, trimEnd, scale and offset by name selects the full overload; its 16.dp
    // modifier default is never used from here because modifier is always forwarded.
    YourFeatureSectionView(
        videoUri = videoUri,
        trimStart = null,
        trimEnd = null,
        scale = null,
        offset = null,
        price = price,
        showPrice = showPrice,
        headerContent = headerContent,
        modifier = modifier,
        overlayContent = overlayContent,
        contentModifier = contentModifier,
        title = title,
        subtitle = subtitle,
        details = details,
        mediaContent = mediaContent
    )
}

@Composable
fun PackageOverview(details: TimeSlotPackageDetails? = null) {
    // With details present the package name and play count fill the description format string; a
    // null details yields the fixed single-play text instead.
    val overviewText = details?.let {
        stringResource(
            R.string.evdemex_package_overview_description,
            it.name,
            it.numPlays
        )
    } ?: stringResource(R.string.evdemex_order_review_single_play)

    Row(
        modifier = Modifier
            .padding(top = 2.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            modifier = Modifier.resourceId("Package Overview"),
            text = overviewText,
            style = TSXETheme.typography.body.copy(
                color = TSXETheme.colors.textIconPrimary
            )
        )
    }
}

@Composable
fun YourFeatureSectionView(
    videoUri: Uri?,
    trimStart: Long?,
    trimEnd: Long?,
    scale: Float?,
    offset: Offset?,
    price: Int?,
    showPrice: Boolean = true,
    headerContent: @Composable (BoxScope.() -> Unit)? = null,
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier.padding(top = 16.dp),
    overlayContent: (@Composable BoxScope.() -> Unit)? = null,
    contentModifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    details: TimeSlotPackageDetails? = null,
    mediaContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // A null title falls back to the string resource, so callers only pass title to override the
    // default heading.
    val actualTitle = title ?: stringResource(id = R.string.evdemex_checkout_your_feature_title)
    SectionView(
        title = actualTitle,
        modifier = modifier,
        overlay = headerContent,
    ) {
        // The state is remembered inside the SectionView content lambda, so it survives
        // recomposition of this section but resets if the section leaves composition.
        val acquiredSize = remember { mutableStateOf<IntSize?>(null) }
        Row(
            modifier = contentModifier
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
        ) {
            // A fixed 68.dp square clipped to 8.dp rounded corners, so any video scale or pan is
            // cropped to the thumbnail.
            Box(
                modifier = Modifier
                    .size(68.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clipToBounds()
            ) {
                // invoke returns Unit, never null, so a supplied mediaContent always wins; only
                // when it is null does videoUri decide between the player and the placeholder Box,
                // e.g. mediaContent null and videoUri null shows the surface3 box.
                mediaContent?.invoke(this) ?: videoUri?.let {
                    // Keyed on the state holder so the same callback instance is handed to the
                    // player across recompositions; only the first IntSize argument is kept, the
                    // other frame values are ignored.
                    val updateSize = remember(acquiredSize) {
                        { size: IntSize, _: IntSize, _: PointF, _: Long ->
                            acquiredSize.value = size
                        }
                    }
                    // A null trimStart seeks to 0L, and scale and pan pass through unchanged,
                    // including null.
                    ManagedVideoPlayerView(
                        uri = it,
                        seekPosition = trimStart ?: 0L,
                        scale = scale,
                        pan = offset,
                        onFrameUpdate = updateSize
                    )
                } ?: Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(TSXETheme.colors.surface3)
                )
                // Drawn after the media in the same Box, so the overlay is layered on top of the
                // thumbnail.
                overlayContent?.invoke(this)
            }

            // Placed 16.dp to the right of the thumbnail and centred vertically against its 68.dp
            // height.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
            ) {
                // A null subtitle falls back to the default resource string, mirroring the title
                // handling.
                val actualSubtitle =
                    subtitle ?: stringResource(id = R.string.evdemex_checkout_your_feature_subtitle)
                Text(
                    modifier = Modifier.resourceId("Times Square Takeover"),
                    text = actualSubtitle,
                    style = TSXETheme.typography.subtitleRegular,
                )

                PackageOverview(details = details)

                // Both conditions must hold, so a null price hides the line even when showPrice is
                // true.
                if (showPrice && price != null) {
                    Text(
                        modifier = Modifier.resourceId("Price"),
                        text = Formatting.formatCurrency(price, false),
                        style = TSXETheme.typography.subtitleRegular,
                    )
                }
            }
        }
    }
}
