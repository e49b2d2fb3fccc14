/*
 * Renders a pill-shaped mini player bar for the current stream item, driven by a presenter's
 * LiveData state that it observes through Koin. MiniMediaPlayerComponentView maps that state to an
 * artwork circle, a sliding background bar with scrolling title and subtitle lines, a play/stop
 * button and two dialogs. Clicking the artwork slides the bar away or back, and the `visible`
 * parameter does the same. PlayerBackground and PlayerTriangle draw the bar's layered backdrop.
 * When the content id changes, the venue id and mix index parsed from it are written into the
 * StreamRepository.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.ui.component.cardview.LocationPermissionsContainerView
import com.jalrovio.android.module.stream.ui.extension.convertToVenueIdAndMixIndex
import org.koin.androidx.compose.getViewModel
import org.koin.androidx.compose.inject

@Composable
fun MiniMediaPlayerComponentView(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
) {
    // The presenter is resolved under the module's Koin qualifier, and `startingState()` supplies
    // a value until the LiveData emits.
    val presenter = getViewModel<MiniMediaPlayerComponentPresenter>(qualifier = KOIN_QUALIFIER)
    val state by presenter.state.observeAsState(presenter.startingState())

    // The repository is used only by the content-id effect below, which stores the parsed venue
    // configuration in it.
    val streamRepository by inject<StreamRepository>(qualifier = KOIN_QUALIFIER)
    // One-shot flag: the play button sets it to true, it is passed to
    // LocationPermissionsContainerView, and the effect below resets it to false.
    var requestScroll by remember { mutableStateOf(false) }
    // Measured pixel width of the sliding bar; it stays 0 until the first layout, so no offset is
    // applied before then.
    var barWidth by remember { mutableStateOf(0) }

    // Local visibility of the bar. It is toggled by clicks on the artwork and overwritten whenever
    // the `visible` argument changes; alpha animates to it over 300 ms.
    val visibleState = remember { mutableStateOf(true) }
    val alpha: Float by animateFloatAsState(
        if (visibleState.value) 1f else 0f,
        animationSpec = tween(300, easing = EaseInOut),
    )

    // A missing text becomes "" (shown with a default string), an empty one hides its line
    val title = state.scheduleItem?.content?.let {
        when (val contentTitle = it.title) {
            null -> ""
            else -> contentTitle.takeIf { contentTitle.isNotEmpty() }
        }
    }

    // When there is no schedule item or no content, both title and subtitle are null, so both text
    // lines and their spacer are omitted.
    val subtitle = state.scheduleItem?.content?.let {
        when (val contentSubtitle = it.subtitle) {
            null -> ""
            else -> contentSubtitle.takeIf { contentSubtitle.isNotEmpty() }
        }
    }

    // Keyed on `visible`, so the argument wins only when it changes; artwork clicks in between
    // keep their own value.
    LaunchedEffect(visible) {
        visibleState.value = visible
    }

    // Clears the flag right after it becomes true, so the next button press changes it again and
    // passes a fresh true to the container.
    LaunchedEffect(requestScroll) {
        if (!requestScroll) return@LaunchedEffect
        requestScroll = false
    }

    val contentId = state.scheduleItem?.content?.contentId

    // Runs again only when the content id changes; if the id cannot be converted, the repository
    // keeps its previous venue id and mix index.
    LaunchedEffect(contentId) {
        state.scheduleItem?.content?.contentId?.run {
            convertToVenueIdAndMixIndex()?.let { (venueId, mixIndex) ->
                streamRepository.configuredVenueId = venueId
                streamRepository.configuredMixIndex = mixIndex
            }
        }
    }

    // Dispatches the toggle action to the presenter; the container receives it together with the
    // scroll flag.
    val onPlayToggle = { presenter.trigger(MiniMediaPlayerComponentAction.TogglePlay) }

    // The whole pill is clipped to a 68 dp radius, clickable via `onClick`, and merged into one
    // accessibility node labelled "Mini Player".
    LocationPermissionsContainerView(
        requestScroll,
        onPlayToggle,
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(68.dp))
            .clickable { onClick() }
            .resourceId("Mini Player")
            .semantics(mergeDescendants = true) { contentDescription = "Mini Player" },
    ) {
        // Drives the button icon, the button's test tag and the artwork pulse.
        val isPlaying = state.playerState == MediaPlayer.State.Playing

        // 68 dp circle drawn behind the artwork, with a white border that fades from top to
        // bottom.
        Box(
            modifier = Modifier
                .size(68.dp, 68.dp)
                .background(TSXETheme.colors.surface2, RoundedCornerShape(68.dp))
                .border(
                    width = 1.dp,
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.418f),
                            Color.White.copy(alpha = 0.0f),
                        )
                    ),
                    shape = RoundedCornerShape(68.dp)
                )
        )

        // Starts at 34 dp, half the circle's width, so the bar appears to come out from behind the
        // artwork. The clip hides the bar as translationX moves it left by barWidth times (1 −
        // alpha); for example a 600 px bar at alpha 0.5 is shifted 300 px.
        Box(
            modifier = Modifier
                .padding(start = 34.dp)
                .clipToBounds()
        ) {
            // Background
            Box(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .onSizeChanged { barWidth = it.width }
                    .graphicsLayer { translationX = -barWidth * (1f - alpha) }
            ) {
                PlayerBackground()

                // A second 34 dp inset places the text past the right edge of the 68 dp circle.
                Row(
                    modifier = Modifier
                        .padding(start = 34.dp)
                        .align(Alignment.CenterStart)
                        .fillMaxWidth(),
                ) {
                    Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                        subtitle?.let {
                            // The 86 dp end padding keeps the subtitle clear of the play button;
                            // the box at the end fades the scrolled text into the surface color.
                            Box(
                                modifier = Modifier
                                    .padding(end = 86.dp)
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                            ) {
                                val scrollState = rememberScrollState()
                                Text(
                                    if (subtitle.isEmpty()) stringResource(R.string.stream_player_default_title) else subtitle,
                                    modifier = Modifier
                                        .padding(start = 10.dp)
                                        .horizontalScroll(scrollState)
                                        .resourceId("Subtitle"),
                                    maxLines = 1,
                                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                                )

                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterEnd)
                                        .width(10.dp)
                                        .fillMaxHeight()
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(
                                                    Color.Transparent,
                                                    TSXETheme.colors.surface2,
                                                )
                                            )
                                        )
                                )
                            }
                        }

                        // Adds the 2 dp gap only when both lines are shown.
                        if (title != null && subtitle != null) {
                            Box(modifier = Modifier.height(2.dp))
                        }

                        title?.let {
                            Box(
                                modifier = Modifier
                                    .padding(end = 66.dp)
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                            ) {
                                val scrollState = rememberScrollState()
                                // Scroll position 0 shows the start of the title; it is set once
                                // on first composition and again whenever playback stops.
                                val scrollStart = 0

                                LaunchedEffect(Unit) {
                                    scrollState.scrollTo(scrollStart)
                                }

                                // Scrolls a long title while playing, back to the start otherwise
                                LaunchedEffect(state.playerState, state.scheduleItem?.content?.title?.length) {
                                    // `maxValue` is 0 when the title fits, so a short title does
                                    // not move. The effect reruns when the player state or the
                                    // title length changes.
                                    if (state.playerState == MediaPlayer.State.Playing) {
                                        scrollState.animateScrollTo(scrollState.maxValue)
                                    } else {
                                        scrollState.scrollTo(scrollStart)
                                    }
                                }

                                // The 2 dp padding sits outside the scroll and stays fixed; the 8
                                // dp padding is inside the scrolled content and moves with the
                                // text.
                                Text(
                                    if (title.isEmpty()) stringResource(R.string.stream_tile_default_subtitle) else title,
                                    modifier = Modifier
                                        .padding(start = 2.dp)
                                        .horizontalScroll(scrollState)
                                        .padding(start = 8.dp)
                                        .resourceId("Title"),
                                    maxLines = 1,
                                    style = TSXETheme.typography.body,
                                )

                                // Left-edge fade, so text scrolling out at the start blends into
                                // the surface; the box after it fades the right edge.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .width(10.dp)
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(
                                                    TSXETheme.colors.surface2,
                                                    Color.Transparent,
                                                )
                                            )
                                        )
                                )

                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterEnd)
                                        .width(10.dp)
                                        .fillMaxHeight()
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(
                                                    Color.Transparent,
                                                    TSXETheme.colors.surface2,
                                                )
                                            )
                                        )
                                )
                            }
                        }
                    }
                }

                // The button only raises requestScroll; it does not call onPlayToggle directly.
                // The icon and test tag follow isPlaying, and the loading indicator follows
                // state.loading.
                TertiaryButton(
                    onClick = { requestScroll = true },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp),
                    painter = painterResource(if (isPlaying) CommonR.drawable.ic_stop else CommonR.drawable.ic_play_arrow),
                    loading = state.loading,
                    testTag = if (isPlaying) {
                        stringResource(R.string.stream_stop)
                    } else {
                        stringResource(R.string.stream_play)
                    },
                )
            }
        }

        // Alternates between fading in and out while playing
        val pulseIn = remember { mutableStateOf(true) }

        // When playback starts, pulseIn is reset to true, so each play session begins with a
        // fade-in whatever state an earlier cycle left it in.
        LaunchedEffect(isPlaying) {
            if (state.playerState == MediaPlayer.State.Playing) {
                pulseIn.value = true
            }
        }

        // The finished listener flips pulseIn after every completed animation, so while playing
        // the target alternates between 1 and 0. Each fade-in takes 600 ms, and each fade-out
        // waits 300 ms and then takes 600 ms, giving a 1.5 s cycle. When playback stops, the
        // target is 0 and the ring fades out.
        val pulse by animateFloatAsState(
            targetValue = if (isPlaying && pulseIn.value) 1f else 0f,
            animationSpec = tween(
                durationMillis = 600,
                delayMillis = if (!pulseIn.value) 300 else 0,
                easing = if (pulseIn.value) {
                    // Ease-in curve for the fade-in.
                    CubicBezierEasing(0.42f, 0.0f, 1f, 1f)
                } else {
                    // Ease-out curve for the fade-out.
                    CubicBezierEasing(0.0f, 0.0f, 0.58f, 1f)
                }
            ),
            finishedListener = { pulseIn.value = !pulseIn.value },
        )

        // Without an image URL, the placeholder drawable is loaded instead.
        val imageModel = state.scheduleItem?.content?.imageUrl ?: R.drawable.stream_image_placeholder

        // 58 dp artwork with 5 dp padding, centred in the 68 dp circle behind it.
        AsyncImage(
            model = imageModel,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .resourceId("Live Stream Image Mini")
                .align(Alignment.CenterStart)
                .padding(start = 5.dp, top = 5.dp, bottom = 5.dp)
                .size(58.dp)
                .clip(CircleShape)
                .drawWithCache {
                    // The content is drawn first so that the ring is painted on top of the clipped
                    // image.
                    onDrawWithContent {
                        drawContent()
                        // drawCircle's default centre and radius fit the 58 dp bounds, and the
                        // pulse value sets the ring's opacity.
                        drawCircle(color = Color.White, alpha = pulse, style = Stroke(width = 1.dp.toPx()))
                    }
                }
                .clickable {
                    // Slides the bar away or back through the alpha animation.
                    visibleState.value = !visibleState.value
                }
        )

        // The presenter is passed wrapped in DisconnectLambda as the dialog's showDialog argument.
        if (state.showOutsideOfRangeDialog) {
            AlertDialog(
                showDialog = DisconnectLambda(presenter),
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                title = stringResource(R.string.stream_location_outside_of_range_dialog_title),
                message = stringResource(R.string.stream_location_outside_of_range_dialog_message),
            )
        }

        // Shown for any non-null connection error; the presenter is passed wrapped in
        // DismissErrorLambda.
        if (state.connectionError != null) {
            AlertDialog(
                showDialog = DismissErrorLambda(presenter),
                title = stringResource(R.string.stream_venue_connection_error_title),
                message = stringResource(R.string.stream_venue_connection_error_message),
            )
        }
    }
}

@Preview
@Composable
fun BackgroundLeftPreview() {
    PlayerBackground()
}

@Preview
@Composable
fun PlayerPreview() {
    // Previews the triangle at a fixed 100 dp width.
    PlayerTriangle(
        strokeColor = Color.White.copy(alpha = 0.418f),
        gradientEnd = Color.White.copy(alpha = 0.0f),
        fillColor = TSXETheme.colors.surface2,
        modifier = Modifier.width(100.dp)
    )
}

/**
 * Stacks a 68 dp pill with a faint border under the PlayerTriangle overlay; its size comes from
 * the caller's modifier.
 */
@Composable
fun PlayerBackground(
    modifier: Modifier = Modifier
) {
    // Top-start alignment keeps both layers flush with the left edge; the triangle is 32 dp
    // shorter on the right, so the pill's rounded end shows beyond it.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Inner Rounded Box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(68.dp)
                .background(
                    color = TSXETheme.colors.surface1,
                    shape = RoundedCornerShape(68.dp)
                )
                .border(
                    width = 1.dp,
                    color = TSXETheme.colors.buttonSecondary.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(68.dp)
                )
        )

        // Inner Triangular Shape
        PlayerTriangle(
            strokeColor = Color.White.copy(alpha = 0.418f),
            gradientEnd = Color.White.copy(alpha = 0.0f),
            fillColor = TSXETheme.colors.surface2,
            modifier = Modifier.padding(end = 32.dp)
        )

    }
}

/**
 * Fills a 68 dp tall area with a shape whose top edge ends in a curve that meets the right edge 20
 * dp down, then strokes its outline with a gradient.
 */
@Composable
private fun PlayerTriangle(strokeColor: Color, gradientEnd: Color, fillColor: Color, modifier: Modifier = Modifier) {
    val density = LocalDensity.current

    // Height is fixed first, so fillMaxSize only fills the width, and the canvas is 68 dp tall.
    Canvas(modifier = modifier.height(68.dp).fillMaxSize()) {
        // One dp in pixels; at density 2 it is 2 px.
        val strokeWidthPx = density.density * 1.0f
        val rect = Rect(Offset.Zero, size)

        // Example at density 2 with a 600 px width: the top edge runs to x 424, curves with
        // control point (474, 0) to (512, 40), then goes straight to (600, 136) and along the
        // bottom back to the left.
        val shape = Path().apply {
            moveTo(rect.topLeft)
            lineTo(rect.topRight - Offset(density.density * 88f, 0f))
            quadraticBezierTo(
                rect.topRight.x - density.density * 63f, 0f,
                rect.topRight.x - density.density * 44f, density.density * 20f
            )
            lineTo(rect.bottomRight)
            lineTo(rect.bottomLeft)
            close()
        }

        // Same outline with every point moved by half a stroke width, so the 1 dp line sits inside
        // the top and bottom edges.
        val path = Path().apply {
            // Starts one stroke width left of the rect.
            moveTo(rect.topLeft + Offset(-strokeWidthPx, strokeWidthPx / 2))
            lineTo(rect.topRight - Offset(density.density * 88f, -strokeWidthPx / 2))
            quadraticBezierTo(
                rect.topRight.x - density.density * 63f, strokeWidthPx / 2,
                rect.topRight.x - density.density * 44f - strokeWidthPx / 2, density.density * 20f
            )
            // Moved one stroke width in from the right.
            lineTo(rect.bottomRight + Offset(-strokeWidthPx, -strokeWidthPx / 2))
            // The path is never closed, so the left edge gets no stroke.
            lineTo(rect.bottomLeft - Offset(strokeWidthPx, strokeWidthPx / 2))
            // Open path
        }

        // The fill is drawn first, so the stroke that follows lies on top of it.
        val canvas = drawContext.canvas
        canvas.drawOutline(
            Outline.Generic(shape),
            Paint().apply { color = fillColor }
        )

        // Stroke paint one dp wide; its color is then overridden by the gradient shader below.
        val strokePaint = Paint().apply {
            color = strokeColor
            style = PaintingStyle.Stroke
            strokeWidth = strokeWidthPx
        }
        // Vertical gradient sized to the shape, so the stroke is strongest along the top and fades
        // toward gradientEnd at the bottom.
        Brush.verticalGradient(
            listOf(
                strokeColor,
                gradientEnd,
            )
        ).applyTo(Size(rect.width, rect.height - strokeWidthPx), strokePaint, 1f)
        canvas.drawPath(path, strokePaint)
    }
}

/**
 * Offset overloads used by PlayerTriangle, so corners of the Rect can be passed directly.
 */
private fun Path.moveTo(offset: Offset) {
    moveTo(offset.x, offset.y)
}

private fun Path.lineTo(offset: Offset) {
    lineTo(offset.x, offset.y)
}
