/*
 * Renders the "About" section of a details screen as one composable that stacks an overview,
 * optional livestream cards, a pricing tooltip, two horizontal carousels, a content-tips card and
 * the terms text. Most sections come from the caller's nullable parameters, but the contest link,
 * tag groups, content guideline and livestream cards come from the current product, which the
 * repository exposes as a flow. The product flow starts as null, so those product-driven parts
 * appear only after the first emission. Dependencies are resolved through Koin: the module
 * delegate for analytics, the navigator for livestream routes and the repository for the product.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import android.net.Uri

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.jalrovio.android.module.common.R as UtilsR
import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsTrackEventType
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.component.TagGroupsView
import com.jalrovio.android.module.evdemex.ui.component.ToolTipView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

import org.koin.androidx.compose.inject

/**
 * Each nullable parameter switches its own section. A null howItWorksSteps, inspirationAssets or
 * contentTipsUrl drops that block entirely. A null description or termsHtml falls back to a
 * bundled string resource. A null price hides both the pricing button and its tooltip.
 * showContestDetails is only invoked from the underlined contest link, which appears only when the
 * product has detailsHtml.
 */
@Composable
fun DetailsAboutView(
    howItWorksSteps: List<String>?,
    inspirationAssets: List<MediaAsset>?,
    description: String?,
    contentTipsUrl: String?,
    termsHtml: String?,
    price: Int?,
    showContestDetails: () -> Unit,
    modifier: Modifier = Modifier
) {
    // DI
    val delegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
    // Used only by the two livestream click handlers below, so it is not touched unless the
    // product has a liveStreamEvent and the user taps one of those rows.
    val navigator by inject<Navigator>()

    // Layout
    Column(modifier = modifier.padding(horizontal = 16.dp)) {
        // Terms
        val termsText = termsHtml?.let { annotatedStringFromHtml(it) } ?: annotatedStringResource(id = R.string.evdemex_details_terms_content)

        // Context
        val context = LocalContext.current

        // Scroll states
        val howItWorksScrollState = rememberScrollState()
        // Both scroll states are created before any conditional block, so they are remembered at a
        // stable position in the composition. Their scroll offsets therefore survive
        // recompositions even when the carousels above them appear or disappear.
        val inspirationScrollState = rememberScrollState()

        // State
        val tooltipVisible = remember { mutableStateOf(false) }

        // Repository
        val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
        // The flow starts with an initial value of null, so every check on productState.value
        // below is false on first composition. When the repository emits, this composable
        // recomposes with the product. All product-driven sections read this one state value.
        val productState = repository.currentProduct().collectAsState(initial = null)

        // Content
        Box {
            // Overview
            Column(modifier = Modifier.padding(bottom = 12.dp)) {
                // Description
                val htmlDescription = annotatedStringFromHtml(description ?: stringResource(id = R.string.evdemex_details_about_description))
                // The tap handler receives the tapped character offset and passes it, together
                // with the same annotated string that was rendered, to openChromeTab. The offset
                // therefore refers to exactly the text on screen. If the HTML conversion changes,
                // the offset and the string still stay consistent.
                ClickableText(
                    text = htmlDescription,
                    style = TSXETheme.typography.body,
                    modifier = Modifier.resourceId("About Description"),
                    onClick = { position ->
                        openChromeTab(context, position, htmlDescription)
                    }
                )

                // Contest Details
                if (productState.value?.detailsHtml != null) {
                    // Text
                    val contestLink = stringResource(id = R.string.evdemex_details_contest_details_link)

                    // Only shown when the current product has non-null detailsHtml. The link does
                    // not open anything itself; it calls back to the caller through
                    // showContestDetails.
                    Text(
                        text = contestLink,
                        style = TSXETheme.typography.body.copy(
                            textDecoration = TextDecoration.Underline
                        ),
                        modifier = Modifier
                            .clickable { showContestDetails() }
                            .resourceId("Contest Details")
                    )

                }

                // Tag Groups
                if (!productState.value?.tagGroups.isNullOrEmpty()) {
                    // The non-null assertion relies on the condition above: isNullOrEmpty on a
                    // null-safe chain is true when value is null, so the negated check only passes
                    // when a product exists and has at least one tag group.
                    TagGroupsView(
                        product = productState.value!!,
                        modifier = Modifier.padding(
                            top = 20.dp,
                            bottom = 10.dp
                        )
                    )
                }

                // Content Guidlines
                productState.value?.contentGuidelineDescription?.let { contentGuidlineDescription ->
                    val contentGuidelineDescription = annotatedStringFromHtml(contentGuidlineDescription)
                    // Styled as a secondary caption, it uses the same offset-plus-text pattern as
                    // the description, so links inside the guideline HTML open through
                    // openChromeTab. It and the divider below are both skipped when the product
                    // has no contentGuidelineDescription.
                    ClickableText(
                        text = contentGuidelineDescription,
                        style = TSXETheme.typography.captionRegular.copy(
                            color = TSXETheme.colors.textIconSecondary
                        ),
                        onClick = { position ->
                            openChromeTab(context, position, contentGuidelineDescription)
                        },
                        modifier = Modifier
                            .padding(
                                top = 10.dp,
                                bottom = 20.dp
                            )
                            .resourceId("Content Guideline Description")
                    )
                    // Widened by 32dp so the divider runs past the column's horizontal padding
                    Divider(
                        Modifier
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints.copy(maxWidth = constraints.maxWidth + 32.dp.roundToPx()))
                                // The reported width exceeds the incoming maximum width. Compose
                                // clamps the node's size to the constraints and centres the
                                // oversized content. With the column's 16dp horizontal padding,
                                // the divider therefore reaches 16dp past each side.
                                layout(placeable.width, placeable.height) {
                                    // Placed at the origin; any horizontal shift comes from the
                                    // clamped size described above, not from this offset.
                                    placeable.place(
                                        x = 0,
                                        y = 0
                                    )
                                }
                            })
                }

                // Livestream Card
                productState.value?.liveStreamEvent?.let { liveStreamEvent ->
                    val watchLivestreamClick: () -> Unit = {
                        delegate.trackCta(AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_PDP)
                        navigator.navigate(
                            EvdeMexRoute.LiveStream(
                                liveStreamEvent.id,
                                LiveStreamView.NavigationTarget.LIVESTREAM
                            )
                        )
                    }
                    // Mirrors the livestream handler but records a different analytics event and
                    // opens the same route with the IN_TIMES_SQUARE navigation target. Both
                    // handlers capture liveStreamEvent.id from the enclosing let, so they always
                    // refer to the event that was current when the product was composed.
                    val watchInTsClick: () -> Unit = {
                        delegate.trackCta(AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_PDP_IN_TIMES_SQUARE)
                        navigator.navigate(
                            EvdeMexRoute.LiveStream(
                                liveStreamEvent.id,
                                LiveStreamView.NavigationTarget.IN_TIMES_SQUARE
                            )
                        )
                    }

                    // Heading for the two stacked cards. The first card rounds only its top
                    // corners and the second only its bottom corners, so together they read as one
                    // rounded block split by a 10dp gap.
                    Text(
                        text = stringResource(id = R.string.evdemex_details_about_livestream_heading),
                        style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier.padding(top = 10.dp)
                    )

                    // Stream
                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .background(
                                color = TSXETheme.colors.surface1,
                                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                            )
                            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                            .clickable { watchLivestreamClick() }
                            .resourceId("Watch Livestream")
                    ) {
                        // Fixed 92dp square thumbnail cropped to fill. It is decorative, so it
                        // carries no content description.
                        Image(
                            painter = painterResource(id = R.drawable.evdemex_watch_as_livestream),
                            contentDescription = null,
                            modifier = Modifier.size(92.dp),
                            contentScale = ContentScale.Crop
                        )

                        // The weight of 1f makes the text column take all width left over by the
                        // image and the button, which pushes the chevron button to the row's end.
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 20.dp
                                )
                                .weight(1f)
                        ) {
                            // Title of the livestream option, tagged with a resource id for
                            // lookup.
                            Text(
                                text = stringResource(id = R.string.evdemex_details_about_livestream_stream_title),
                                modifier = Modifier
                                    .padding(bottom = 4.dp)
                                    .resourceId("Watch Livestream Title"),
                                style = TSXETheme.typography.button
                            )

                            // Short description under the title, also tagged with its own resource
                            // id.
                            Text(
                                text = stringResource(id = R.string.evdemex_details_about_livestream_stream_description),
                                modifier = Modifier.resourceId("Watch Livestream Description"),
                                style = TSXETheme.typography.captionRegular
                            )
                        }

                        // Reuses watchLivestreamClick, so tapping the chevron button or anywhere
                        // else on the clickable row gives the same tracking event and navigation.
                        SecondaryButton(
                            onClick = watchLivestreamClick,
                            modifier = Modifier.padding(
                                top = 8.dp,
                                end = 16.dp
                            ),
                            size = ButtonSize.SMALL,
                            painter = painterResource(id = UtilsR.drawable.ic_chevron_right)
                        )
                    }

                    // In TS
                    Row(
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .background(
                                color = TSXETheme.colors.surface1,
                                shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp)
                            )
                            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
                            .clickable { watchInTsClick() }
                            .resourceId("Watch in TS")
                    ) {
                        // Same 92dp cropped decorative thumbnail as the first card, with the in-TS
                        // artwork.
                        Image(
                            painter = painterResource(id = R.drawable.evdemex_watch_in_ts),
                            contentDescription = null,
                            modifier = Modifier.size(92.dp),
                            contentScale = ContentScale.Crop
                        )
                        // Same weighted text column as the first card, keeping the chevron button
                        // at the end of the row.
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 20.dp
                                )
                                .weight(1f)
                        ) {
                            // Title for the in-TS option.
                            Text(
                                text = stringResource(id = R.string.evdemex_details_about_livestream_in_ts_title),
                                modifier = Modifier
                                    .padding(bottom = 4.dp)
                                    .resourceId("Watch in TS Title"),
                                style = TSXETheme.typography.button
                            )

                            // Description for the in-TS option.
                            Text(
                                text = stringResource(id = R.string.evdemex_details_about_livestream_in_ts_description),
                                modifier = Modifier.resourceId("Watch in TS Description"),
                                style = TSXETheme.typography.captionRegular
                            )
                        }

                        // Wired to watchInTsClick, matching the row's own click handler.
                        SecondaryButton(
                            onClick = watchInTsClick,
                            modifier = Modifier.padding(
                                top = 8.dp,
                                end = 16.dp
                            ),
                            size = ButtonSize.SMALL,
                            painter = painterResource(id = UtilsR.drawable.ic_chevron_right)
                        )
                    }
                }
            }

            // Tooltip
            if (tooltipVisible.value && price != null) {
                // Dismissal only clears the remembered flag. Because remember is used instead of
                // rememberSaveable, the tooltip also closes when the composition is recreated.
                val popupClose: () -> Unit = { tooltipVisible.value = false }

                // Drawn as the last child of the Box and aligned to its bottom centre, so it
                // overlays the lower part of the overview column instead of pushing content down.
                // It is visible only while the flag is set and price is non-null; the flag is set
                // only by the pricing button, which itself requires a price.
                ToolTipView(
                    onClick = popupClose,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .resourceId("ToolTip"),
                    content = {
                        Column(
                            modifier = Modifier
                                .padding(start = 10.dp, top = 15.dp)
                        ) {
                            // The formatted price is inserted as the format argument of the
                            // pricing title resource. Inside this branch price is smart-cast to
                            // non-null.
                            Text(
                                text = stringResource(id = R.string.evdemex_pricing_title, Formatting.formatCurrency(price, false)),
                                style = TSXETheme.typography.captionSemiBold,
                                modifier = Modifier.resourceId("Current Rate")
                            )
                            // Static pricing explanation below the rate, with padding that
                            // separates it from the tooltip's lower edge.
                            Text(
                                text = stringResource(id = R.string.evdemex_pricing_description),
                                modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                                style = TSXETheme.typography.captionRegular
                            )
                        }
                    }
                )
            }
        }

        // How it Works
        Row(
            modifier = Modifier.padding(bottom = 16.dp)
        ) {
            // Text
            Text(
                text = stringResource(id = R.string.evdemex_details_about_how_it_works),
                style = TSXETheme.typography.subtitleSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .resourceId("How it Works")
            )

            // Spacer
            Spacer(modifier = Modifier.weight(1f))

            // Tooltip Button
            if (price != null) {
                // The only place that opens the tooltip. When price is null this button is absent,
                // and the Spacer simply leaves the heading on the left.
                SecondaryButton(
                    text = stringResource(id = R.string.evdemex_pricing),
                    size = ButtonSize.SMALL,
                    painter = painterResource(id = UtilsR.drawable.ic_help),
                    onClick = { tooltipVisible.value = true },
                    alignment = ButtonIconAlignment.END
                )
            }
        }
        // The "How it Works" heading row above is always shown; only the carousel depends on
        // howItWorksSteps being non-null. An empty list produces an empty scrolling row.
        howItWorksSteps?.let { steps ->
            // Steps
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(howItWorksScrollState)
                    .resourceId("How it Works Carousel")
            ) {
                // isScrollInProgress is snapshot state read during composition, so this row
                // recomposes when a drag or fling starts and ends. The tracking call runs on each
                // such composition while a scroll is under way.
                if (howItWorksScrollState.isScrollInProgress) {
                    // Sends the how-it-works analytics event through the injected delegate.
                    delegate.trackCta(AnalyticsTrackEventType.TRACK_HOW_IT_WORKS)
                }
                // Each step string is handed straight to Coil's AsyncImage as the model, so the
                // strings are expected to be loadable image sources. The index doubles as the
                // content description and as the suffix of the per-item resource id.
                steps.forEachIndexed { index,  image ->
                    AsyncImage(
                        model = image,
                        contentDescription = index.toString(),
                        modifier = Modifier
                            .resourceId("How it Works Carousel$index")
                            .padding(end = 10.dp)
                            .height(331.dp)
                            .let {
                                // The first match wins, so with a single step, index 0 takes the
                                // left-rounded branch and never reaches the last-item branch. For
                                // three steps, index 0 rounds its left corners, index 2 its right
                                // corners, and index 1 stays square, so the carousel edges look
                                // rounded.
                                when(index) {
                                    // The clip comes after the end padding, so the rounding
                                    // applies to the image area itself and not to the 10dp gap.
                                    0 -> it.clip(RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp)).clipToBounds()
                                    // steps.size - 1 is evaluated per item. For a list of size 1
                                    // this equals 0, but the branch above has already matched.
                                    steps.size - 1 -> it.clip(RoundedCornerShape(topEnd = 24.dp, bottomEnd = 24.dp)).clipToBounds()
                                    else -> it
                                }
                            },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

        // Inspiration Assets
        inspirationAssets?.let { assets ->
            // Heading
            Text(
                text = stringResource(id = R.string.evdemex_details_about_images_2),
                style = TSXETheme.typography.subtitleSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 16.dp)
                    .resourceId("AR Filters")
            )

            // Images
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(inspirationScrollState)
                    .resourceId("Images 2"),
                horizontalArrangement = Arrangement.Start
            ) {
                // Assets are laid out in list order. The index counts every asset, including types
                // that render nothing, so resource ids and corner rounding follow list positions
                // rather than visible positions.
                assets.forEachIndexed { index, asset ->
                    when(asset.type) {
                        // Videos are shown at a fixed 210dp square, while images keep a 210dp
                        // height and take their own width.
                        MediaAsset.Type.VIDEO -> {
                            // Any exception thrown while parsing the URL is swallowed, and
                            // VideoPlayerView then receives a null uri instead of the screen
                            // failing.
                            val uri = runCatching { Uri.parse(asset.url) }.getOrNull()
                            // Uses the same first-left, last-right corner rule as the step
                            // carousel, keyed on the asset's position in the full list.
                            VideoPlayerView(
                                uri = uri,
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .size(210.dp)
                                    .resourceId("Inspiration Video $index")
                                    .let {
                                        // As in the step carousel, index 0 is checked first, so a
                                        // one-asset list gets only the left-rounded corners.
                                        when(index) {
                                            // Left corners are rounded for the first asset.
                                            0 -> it.clip(RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp)).clipToBounds()
                                            // Right corners are rounded for the last position in
                                            // the list.
                                            assets.size - 1 -> it.clip(RoundedCornerShape(topEnd = 24.dp, bottomEnd = 24.dp)).clipToBounds()
                                            else -> it
                                        }
                                    }
                            )
                        }
                        // Images load asynchronously from the asset URL and are cropped to the
                        // 210dp height. Any other asset type falls into the empty branch below and
                        // renders nothing.
                        MediaAsset.Type.IMAGE -> AsyncImage(
                            model = asset.url,
                            contentDescription = index.toString(),
                            modifier = Modifier
                                .resourceId("AR Filters Carousel$index")
                                .padding(end = 10.dp)
                                .height(210.dp)
                                .let {
                                    // The corner selection repeats the video branch exactly, so
                                    // mixed video and image lists round consistently at both ends.
                                    when(index) {
                                        // First-position rounding.
                                        0 -> it.clip(RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp)).clipToBounds()
                                        // Last-position rounding.
                                        assets.size - 1 -> it.clip(RoundedCornerShape(topEnd = 24.dp, bottomEnd = 24.dp)).clipToBounds()
                                        else -> it
                                    }
                                },
                            contentScale = ContentScale.Crop
                        )
                        else -> {}
                    }
                }
            }
        }

        // Content Creation tips
        contentTipsUrl?.let { url ->
            // Content Creation tips:
            Column(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .background(
                        color = TSXETheme.colors.surface1,
                        shape = RoundedCornerShape(34.dp)
                    )
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
            ) {
                // Heading
                Text(
                    text = stringResource(id = R.string.evdemex_details_about_content_creation_tips_title),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .resourceId("ContentCreationTipsTitle"),
                    style = TSXETheme.typography.subtitleSemiBold.copy(fontSize = 22.sp),
                    textAlign = TextAlign.Center
                )

                // Text
                Text(
                    text = stringResource(id = R.string.evdemex_details_about_content_creation_tips_description),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 4.dp)
                        .resourceId("ContentCreationDescription"),
                    textAlign = TextAlign.Center,
                    style = TSXETheme.typography.body.copy(fontSize = 18.sp)
                )

                // CTA
                SecondaryButton(
                    size = ButtonSize.SMALL,
                    text = stringResource(id = R.string.evdemex_details_about_content_tips_cta),
                    painter = painterResource(id = UtilsR.drawable.ic_chevron_right),
                    alignment = ButtonIconAlignment.END,
                    onClick = { openChromeTab(context, url) }
                )
            }
        }

        // Terms
        // Heading
        Text(
            text = stringResource(id = R.string.evdemex_details_terms_title),
            style = TSXETheme.typography.subtitleSemiBold.copy(
                color = TSXETheme.colors.textIconSecondary
            ),
            modifier = Modifier
                .padding(top = 20.dp, bottom = 16.dp)
                .resourceId("Terms")
        )

        // Link text
        ClickableText(
            text = termsText,
            style = TSXETheme.typography.captionRegular.copy(
                color = TSXETheme.colors.textIconSecondary
            ),
            onClick = { position ->
                openChromeTab(context, position, termsText)
            },
            modifier = Modifier
                .padding(bottom = 20.dp)
                .resourceId("Terms and Conditions")
        )
    }
}
