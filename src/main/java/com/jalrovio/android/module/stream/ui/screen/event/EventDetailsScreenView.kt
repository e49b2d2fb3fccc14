/*
 * Renders the detail screen for one stream event, loaded by id from the repository as a flow that
 * starts as null, so every read of the event is null-safe. EventDetailsScreenView stacks a
 * scrolling column with a pinned hero pager and a content sheet, a top bar that fades in with
 * scroll, and a floating call-to-action bar. The content sheet is built from the smaller
 * composables here: title and subtitle, tappable calendar and location rows, body sections and an
 * inline CtaInfoView. Scroll position is the shared state. It pins the hero, drives the header
 * fade between offsets measured from the hero's size, and shows the floating bar only near the
 * top.
 */
package com.jalrovio.android.module.stream.ui.screen.event

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.CtaInfo
import com.jalrovio.android.module.stream.data.EventBody
import com.jalrovio.android.module.stream.data.EventInfo
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.util.InvertedRoundedCornerShape
import org.koin.androidx.compose.inject
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import timber.log.Timber

/**
 * Unwraps the Lazy returned by Koin's inject, so the repository is resolved on the first call
 * rather than when the screen is composed.
 */
private fun getStreamRepository(lazy: Lazy<StreamRepository>) = lazy.value

/**
 * Reading State.value during composition subscribes the calling scope, so each call site
 * recomposes when the collected event changes.
 */
private fun getStreamEvent(streamEvent: State<StreamEvent?>) = streamEvent.value


// Divider that extends past the parent's horizontal padding
@Composable
fun NoPaddingDivider(modifier : Modifier = Modifier) {
    // Only maxWidth is raised, by 32dp. Compose centres a child that is larger than the incoming
    // constraints, so the extra width splits into 16dp on each side and cancels the content
    // column's 16dp start and end padding.
    Divider(modifier = modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints.copy(maxWidth = constraints.maxWidth + 32.dp.roundToPx()))
        layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    })
}

/**
 * Draws one 6dp rounded dot per page, with the dot at selectedIndex more opaque than the rest. An
 * index outside 0 until count highlights no dot.
 */
@Composable
fun CarouselIndicator(count : Int, selectedIndex : Int, modifier : Modifier = Modifier) {
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){

        repeat(count) { idx ->
            val selected = idx == selectedIndex
            Box(modifier = Modifier
                .size(6.dp)
                .background(if(selected) Color(0xDEFFFFFF) else Color(0x61FFFFFF), RoundedCornerShape(6.dp))
            )
            // A 5dp gap goes only between dots, not after the last one. For example, count 3 is 3
            // × 6 + 2 × 5 = 28dp wide.
            if (idx < count - 1) {
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}

/**
 * Shows HTML body markup with a "show more" or "show less" toggle when it runs past the line limit
 * for its type. A body with null markup renders nothing, not even the toggle.
 */
@Composable
fun BodyText(body : EventBody, testTag : String) {
    val maxLines = when(body.type) {
        EventBody.Type.DEFAULT -> 8
        EventBody.Type.ARTIST_PROFILE -> 5
    }

    // Set only from onTextLayout, so it reflects the full-length line count measured before any
    // limit applied.
    val canExpand = remember {mutableStateOf(false)}
    val isExpanded = remember {mutableStateOf(false)}

    // Hash of the markup whose full-length layout has been measured
    val layoutHash = remember{mutableStateOf<Int?>(null)}

    val context = LocalContext.current
    // The hash stored below is of the raw markup string, not of the annotated result, so a new
    // body string forces a fresh unlimited measurement.
    body.bodyMarkup?.let {
        val markup = annotatedStringFromHtml(it)

        ClickableText(
            text = markup,
            modifier = Modifier
                .animateContentSize(spring())
                .resourceId(testTag),
            style = TSXETheme.typography.body,
            overflow = TextOverflow.Ellipsis,
            // Once the full-length layout of this markup has been measured, limit lines unless expanded
            maxLines = if (layoutHash.value?.let { oldHash -> oldHash == it.hashCode() && !isExpanded.value } == true) maxLines else Int.MAX_VALUE,
            onClick = { offset -> openChromeTab(context, offset, markup) },
            onTextLayout = { layoutResult ->
                if (layoutHash.value?.let { oldHash -> oldHash != it.hashCode() } != false) {
                    // Order matters: on the first pass layoutHash is null, so maxLines is
                    // Int.MAX_VALUE and lineCount is the true total. Storing the hash then makes
                    // the next composition apply the limit. Because the hash already matches, the
                    // truncated layout never overwrites canExpand. For example, a DEFAULT body of
                    // 12 lines gives canExpand true and is then cut to 8 lines with an ellipsis.
                    layoutHash.value = it.hashCode()
                    canExpand.value = layoutResult.lineCount > maxLines
                }
            }
        )

        if (canExpand.value) {
            // Toggling isExpanded switches maxLines between the type limit and Int.MAX_VALUE.
            // animateContentSize animates the height change with a spring.
            val labelText = if (isExpanded.value) R.string.stream_show_less else R.string.stream_show_more
            BasicText(
                text = stringResource(id = labelText),
                modifier = Modifier
                    .clickable { isExpanded.value = !isExpanded.value }
                    .padding(vertical = 6.dp),
                style = TSXETheme.typography.captionSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary,
                    textDecoration = TextDecoration.Underline,
                )
            )
        }
    }
}

/**
 * Optional secondary-coloured headline followed by the expandable body text, which is limited to 8
 * lines for this type.
 */
@Composable
fun DefaultBody(body : EventBody) {
    body.headline?.let { headline ->
        Text(
            text = headline,
            modifier = Modifier
                .padding(bottom = 4.dp)
                .resourceId("Default Title"),
            style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
        )
    }

    BodyText(body, "Default Description")
}

/**
 * Optional circular avatar beside a headline and subheadline column, then the body text, which is
 * limited to 5 lines for this type.
 */
@Composable
fun ArtistProfileBody(body : EventBody) {
    Row(horizontalArrangement = Arrangement.Start) {
        // A 60dp corner radius on a 60dp square makes a circle. The padding comes before size, so
        // the 60dp applies to the image itself and the padding adds space to its right and below.
        body.headlineImageUrl?.let { imageUrl ->
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 16.dp, bottom = 10.dp)
                    .size(60.dp)
                    .clip(RoundedCornerShape(60.dp))
                    .border(
                        width = 1.dp,
                        color = TSXETheme.colors.buttonSecondary,
                        shape = RoundedCornerShape(60.dp)
                    ),
                contentScale = ContentScale.Crop
            )
        }

        // The avatar and the column both carry 10dp bottom padding, so vertical centring lines the
        // text up with the image rather than with the padded box.
        Column(modifier = Modifier
                   .align(Alignment.CenterVertically)
                   .padding(bottom = 10.dp),
               verticalArrangement = Arrangement.Top) {
            body.headline?.let { headline ->
                Text(
                    text = headline,
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .resourceId("Artist Title"),
                    style = TSXETheme.typography.button
                )
            }

            body.subHeadline?.let { subHeadline ->
                Text(
                    text = subHeadline,
                    modifier = Modifier.resourceId("Artist Subtitle"),
                    style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
                )
            }
        }
    }

    BodyText(body, "Artist Description")
}

/**
 * A 76dp bar with an optional two-line label on the left and a small primary button. inverted =
 * true is the floating variant with a buttonSecondary fill and a rounded strip above it.
 */
@Composable
fun CtaInfoView(event: StreamEvent, ctaInfo : CtaInfo, context : Context, inverted : Boolean = false, delegate : StreamModule.Delegate) {
    Box {
        Column(modifier = Modifier
                   .align(Alignment.BottomCenter), verticalArrangement = Arrangement.Top) {
            // surface0 is drawn first. In the inverted case buttonSecondary is drawn over it, so
            // the bar shows buttonSecondary composited over an opaque base.
            var rootModifier = Modifier
                .background(TSXETheme.colors.surface0)

            // The inverted variant draws a 34dp strip with inverted corners above the bar and
            // fills the bar with buttonSecondary. It sits in the outer Box rather than the padded
            // content column, so it adds its own 16dp horizontal padding below.
            if (inverted) {
                Row(
                    modifier = Modifier.height(34.dp).fillMaxWidth().background(Color.Transparent)
                        .clip(InvertedRoundedCornerShape(null, null, 34.dp, 34.dp))
                        .background(TSXETheme.colors.surface0)
                        .background(TSXETheme.colors.buttonSecondary),
                    horizontalArrangement = Arrangement.Start
                ) {
                }
                // Tinting the bar with the same layered colours as the strip keeps the strip and
                // the bar looking continuous.
                rootModifier = rootModifier.background(TSXETheme.colors.buttonSecondary)
            }

            rootModifier = rootModifier
                .fillMaxWidth()
                .height(76.dp)

            if (inverted) {
                rootModifier = rootModifier
                    .padding(horizontal = 16.dp)
            }


            // With neither label present, the button is centred alone. Otherwise SpaceBetween
            // pushes the label stack to the start and the button to the end.
            Row(
                modifier = rootModifier,
                horizontalArrangement = if(ctaInfo.headline == null && ctaInfo.subHeadline == null) Arrangement.Center else Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The if expression both emits the label column and yields the button's start
                // padding: 72dp beside a 106dp label stack, or 0dp when there are no labels.
                val indent = if (ctaInfo.headline != null || ctaInfo.subHeadline != null) {
                    val leftStackWidth = 106.dp
                    Column(
                        modifier = Modifier.width(leftStackWidth),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The subheadline is placed above the headline. Each is cut to one line
                        // with an ellipsis so the stack keeps its fixed width.
                        ctaInfo.subHeadline?.let { subHeadline ->
                            Text(
                                text = subHeadline,
                                modifier = Modifier.resourceId("Event Subhead"),
                                style = TSXETheme.typography.captionSemiBold,
                                textAlign = TextAlign.Left,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        ctaInfo.headline?.let { headline ->
                            Text(
                                text = headline,
                                modifier = Modifier.resourceId("Event Headline"),
                                style = TSXETheme.typography.body,
                                textAlign = TextAlign.Left,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    72.dp
                } else {
                    0.dp
                }

                // The 10dp top and bottom padding sits inside the fixed 76dp row height.
                PrimaryButton(
                    modifier = Modifier
                        .padding(start = indent, top = 10.dp, bottom = 10.dp)
                        .resourceId("Event Cta Button"),
                    text = ctaInfo.ctaText,
                    size = ButtonSize.SMALL,
                    onClick = {
                        delegate.trackEvent(StreamModule.Delegate.AnalyticsTrackEventType.TRACK_EVENT_DETAIL_CTA_CLICK, event)
                        openChromeTab(context, ctaInfo.ctaUrl)
                    }
                )
            }
        }
    }
}

/**
 * Builds an insert-event intent for the system calendar, prefilled with the event title, the
 * address from this info row, and the start and end times.
 */
private fun calendarClicked(context : Context, event : StreamEvent, info : EventInfo) {
    val intent = Intent(Intent.ACTION_INSERT).apply {
        data = CalendarContract.Events.CONTENT_URI
        putExtra(CalendarContract.Events.TITLE, event.title)
        putExtra(CalendarContract.Events.EVENT_LOCATION, info.address)
        putExtra(CalendarContract.Events.EVENT_TIMEZONE, "America/New_York")
        // The event times are read as wall-clock times in America/New_York and converted to epoch
        // milliseconds, which is the form the calendar extras take. A null start or end time
        // yields null instead of a number.
        putExtra(
            CalendarContract.EXTRA_EVENT_BEGIN_TIME,
            event.startTime?.let { ZonedDateTime.of(it, ZoneId.of("America/New_York")) }?.toInstant()?.toEpochMilli()
        )
        putExtra(
            CalendarContract.EXTRA_EVENT_END_TIME,
            event.endTime?.let { ZonedDateTime.of(it, ZoneId.of("America/New_York")) }?.toInstant()?.toEpochMilli()
        )
    }

    runCatching {
        // Starts the activity only when some app can handle the insert. Any exception from
        // starting it is logged instead of crashing the screen.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }.onFailure {
        Timber.e(it)
    }
}

private fun locationClicked(context : Context, info : EventInfo) {
    // A null address does nothing, so the row stays clickable but has no effect.
    if (info.address != null) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The 0,0 coordinates with a q parameter ask a maps app to search for the address.
            // Uri.encode escapes spaces, commas and other reserved characters so the address stays
            // a single query value.
            Uri.parse("geo:0,0?q=${Uri.encode(info.address)}").also { data = it }
        }

        runCatching {
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }.onFailure {
            Timber.e(it)
        }
    }
}

/**
 * Maps value linearly onto 0 to 1 across startValue to endValue. At the call site the value is
 * already clamped into that range. For example, start 100, end 144 and value 122 give 0.5.
 */
private fun normalize(value : Float, startValue: Float, endValue : Float) : Float {
    val normalized = if (value < startValue) {
        startValue
    } else if (value > endValue) {
        endValue
    } else {
        (value - startValue) / (endValue - startValue)
    }

    return normalized
}

/**
 * Entry composable for an event id. It collects the event, lays out the scrolling content, and
 * overlays the fading top bar, the back arrow and the floating CTA in the Box's drawing order.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EventDetailsScreenView(eventId : String) {
    val delegate by inject<StreamModule.Delegate>(KOIN_QUALIFIER)
    // Kept as a Lazy, not delegated, and unwrapped through getStreamRepository.
    val streamRepository = inject<StreamRepository>(KOIN_QUALIFIER)
    val navigator by inject<Navigator>(KOIN_QUALIFIER)

    val scrollState = rememberScrollState()
    val density = LocalDensity.current

    // collectAsState(null) makes the event null until the flow's first emission, so the layout
    // below must render sensibly while loading.
    val streamEvent = getStreamRepository(streamRepository).event(eventId).collectAsState(null)

    // Scroll offsets in pixels between which the top bar's title fades in. They are written by
    // whichever header element measures itself, and read by the overlay Box.
    val headerFadeOffsetStart = remember { mutableStateOf(0f) }
    val headerFadeOffsetEnd = remember { mutableStateOf(0f) }

    // The page count is a lambda that reads the current event, so the pager follows the asset list
    // as it loads and has 0 pages while it is null.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { getStreamEvent(streamEvent)?.heroMediaAssets?.size ?: 0 }
    )

    val context = LocalContext.current

    // This runs once per event id after the event has loaded, not on every recomposition.
    // Scrolling recomposes this function because scrollState.value is read during composition.
    LaunchedEffect(eventId, getStreamEvent(streamEvent) != null) {
        getStreamEvent(streamEvent)?.let {
            delegate.trackScreen(StreamModule.Delegate.AnalyticsScreenEventType.SCREEN_EVENT_DETAIL, it)
        }
    }

    Box {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .resourceId("Event Details")
        ) {
            // Only a loaded event with no hero assets takes this branch. While the event is still
            // null, the comparison is not true, so the empty 4:3 hero box is laid out instead.
            if (getStreamEvent(streamEvent)?.heroMediaAssets?.isEmpty() == true) {
                // The 44dp spacer matches the top bar's height, so the title starts below the bar
                // and fades in over those first 44dp of scrolling.
                Spacer(modifier = Modifier
                    .height(44.dp)
                    .onSizeChanged(onSizeChanged = { size ->
                        headerFadeOffsetStart.value = 0f
                        headerFadeOffsetEnd.value = size.height.toFloat()/* at which point that header is fully visible */
                    })
                )
            } else {
                val aspectRatio = 4f / 3

                // Translating by exactly the scroll value cancels the scroll, so the hero stays
                // fixed on screen while the later content column draws over it.
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            translationY = scrollState.value.toFloat()/*image scrolling*/
                        }
                        .fillMaxWidth()
                        .aspectRatio(aspectRatio)
                        .onSizeChanged(onSizeChanged = { size ->
                            headerFadeOffsetStart.value =
                                size.height - with(density) { 64.dp.toPx() } /*at which point the header begins to fade in*/
                            headerFadeOffsetEnd.value =
                                size.height.toFloat() - with(density) { 20.dp.toPx() }/* at which point that header is fully visible */
                        })
                ) {

                    // beyondViewportPageCount = 1 keeps one neighbouring page on each side
                    // composed, so the next image or video is already loading when swiped to.
                    getStreamEvent(streamEvent)?.heroMediaAssets?.takeIf { it.isNotEmpty() }?.let { mediaAssets ->
                        HorizontalPager(
                            state = pagerState,
                            beyondViewportPageCount = 1
                        ) { page ->
                            val asset = mediaAssets[page]

                            when(asset.type) {
                                MediaAsset.Type.IMAGE -> {
                                    AsyncImage(
                                        model = asset.url,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(aspectRatio),
                                        contentScale = ContentScale.Crop
                                    )
                                }

                                MediaAsset.Type.VIDEO -> {
                                    // An unparsable URL gives a null uri rather than an exception.
                                    // Asset types other than image and video fall to the empty
                                    // branch and leave a blank page.
                                    VideoPlayerView(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(aspectRatio),
                                        uri = runCatching { Uri.parse(asset.url) }.getOrNull()
                                    )
                                }

                                else -> {}
                            }
                        }
                    }

                    // The 32dp bottom padding keeps the dots above the 20dp of hero that the
                    // raised content sheet covers.
                    CarouselIndicator(
                        count = getStreamEvent(streamEvent)?.heroMediaAssets?.count() ?: 0,
                        selectedIndex = pagerState.currentPage,
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 32.dp)
                    )
                }
            }

            // With hero assets present, the content is drawn 20dp higher so its rounded top
            // corners overlap the image. graphicsLayer moves only the drawing, not the layout, so
            // the column keeps its measured position.
            val fillHeight = if (getStreamEvent(streamEvent)?.heroMediaAssets.isNullOrEmpty()) Modifier else Modifier
                .graphicsLayer {
                    // Shift upward
                    translationY = -with(density) { 20.dp.toPx() }
                }
            Column(
                modifier = fillHeight
                    .background(TSXETheme.colors.surface0,  RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .padding(start = 16.dp, top = 20.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                getStreamEvent(streamEvent)?.title?.let { title ->
                    Text(
                        text = title,
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .resourceId("Title"),
                        style = TSXETheme.typography.title3
                    )
                }

                // Subtitle and title are both optional, but require some kind of separator if either are present
                getStreamEvent(streamEvent)?.subtitle?.let { subtitle ->
                    Text(
                        text = subtitle,
                        modifier = Modifier.resourceId("Subtitle"),
                        style = TSXETheme.typography.subtitleSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }

                // The divider appears once if either the title or the subtitle exists.
                if (getStreamEvent(streamEvent)?.title != null || getStreamEvent(streamEvent)?.subtitle != null) {
                    NoPaddingDivider(modifier = Modifier.padding(vertical = 16.dp))
                }

                // Each row is an icon plus optional headline and subheadline. Calendar rows open a
                // prefilled calendar insert and location rows open a maps search.
                getStreamEvent(streamEvent)?.eventInfoList?.forEach { info ->
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.clickable(enabled = info.type == EventInfo.Type.CALENDAR || info.type == EventInfo.Type.LOCATION) {
                            when (info.type) {
                                EventInfo.Type.CALENDAR -> calendarClicked(context, getStreamEvent(streamEvent)!!, info)
                                EventInfo.Type.LOCATION -> locationClicked(context, info)
                            }
                        }
                    ) {
                        val icon = when(info.type) {
                            EventInfo.Type.CALENDAR -> CommonR.drawable.ic_event
                            EventInfo.Type.LOCATION -> CommonR.drawable.ic_location
                        }

                        // The enum name doubles as the accessibility description and, below, as
                        // the test tag prefix.
                        Image(painter = painterResource(id = icon), contentDescription = info.type.name, modifier = Modifier.size(18.dp))

                        Column(
                            modifier = Modifier.padding(start = 10.dp)
                        ) {
                            info.headline?.let { headline ->
                                Text(
                                    text = headline,
                                    modifier = Modifier.resourceId("${info.type.name} Title"),
                                    style = TSXETheme.typography.button,
                                )
                            }

                            info.subHeadline?.let { subHeadline ->
                                Text(
                                    text = subHeadline,
                                    modifier = Modifier
                                        .padding(top = 4.dp)
                                        .resourceId("${info.type.name} Subtitle"),
                                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                                )
                            }
                        }
                    }

                    // A padding-only Spacer has no content, so it becomes a 16dp gap after every
                    // row, including the last.
                    Spacer(modifier = Modifier.padding(bottom = 16.dp))
                }

                if (getStreamEvent(streamEvent)?.eventInfoList?.isNotEmpty() == true) {
                    NoPaddingDivider(modifier = Modifier.padding(bottom = 16.dp))
                }

                // Each body renders by its type. A divider separates consecutive bodies but never
                // follows the last one, so 3 bodies get dividers after indexes 0 and 1.
                getStreamEvent(streamEvent)?.bodyList?.forEachIndexed { idx, body ->
                    when(body.type) {
                        EventBody.Type.DEFAULT -> DefaultBody(body)
                        EventBody.Type.ARTIST_PROFILE -> ArtistProfileBody(body)
                    }

                    if (idx + 1 < getStreamEvent(streamEvent)?.bodyList?.count() ?: 0) {
                        NoPaddingDivider(modifier = Modifier.padding(vertical = 16.dp))
                    }
                }

                // The inline, non-inverted CTA at the end of the content is the one reachable
                // after the floating bar slides away.
                getStreamEvent(streamEvent)?.ctaInfo?.let { ctaInfo ->
                    CtaInfoView(event = getStreamEvent(streamEvent)!!, ctaInfo, context, delegate = delegate)
                }
            }
        }

        Box {
            // Clamps the scroll into start to end. At or below start the bar is fully transparent.
            // Past start the bar appears at once and the title's alpha ramps through normalize.
            // With no hero, start is 0, so any scroll shows the bar.
            val scrollOffset = minOf(maxOf(headerFadeOffsetStart.value, scrollState.value.toFloat()), headerFadeOffsetEnd.value)
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(44.dp)
                    .graphicsLayer {
                        alpha = if (scrollOffset > headerFadeOffsetStart.value) {
                            1f
                        } else {
                            0f
                        }
                    }
                    .background(color = TSXETheme.colors.surface0)
                    .background(color = TSXETheme.colors.buttonSecondary),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = getStreamEvent(streamEvent)?.title ?: "",
                    modifier = Modifier
                        .padding(horizontal = 48.dp)
                        .align(Alignment.CenterVertically)
                        .graphicsLayer {
                            alpha = normalize(scrollOffset, headerFadeOffsetStart.value, headerFadeOffsetEnd.value)
                        },
                    style = TSXETheme.typography.subtitleSemiBold,
                    maxLines = 1
                )
            }

            // The 44dp box with a 10dp inset draws a 24dp arrow, centred vertically in the 44dp
            // bar because the Box wraps that row.
            Image(
                painter = painterResource(id = CommonR.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 6.dp)
                    .size(44.dp)
                    .padding(10.dp)
                    .clickable {
                        navigator.navigateUp()
                    }
                    .resourceId("Up")
            )
        }

        // Drawn last, so it floats above everything else. It is visible only while scrolled fewer
        // than 5 pixels, and it slides in and out by its own full height.
        getStreamEvent(streamEvent)?.ctaInfo?.let { ctaInfo ->
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                AnimatedVisibility(
                    visible = scrollState.value < 5,
                    enter = slideInVertically(initialOffsetY = { it }),
                    exit = slideOutVertically(targetOffsetY = { it })
                ) {
                    CtaInfoView(getStreamEvent(streamEvent)!!, ctaInfo, context, inverted = true, delegate = delegate)
                }
            }
        }
    }
}
