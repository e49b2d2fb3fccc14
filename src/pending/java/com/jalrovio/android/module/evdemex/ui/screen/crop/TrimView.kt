/*
 * Shows a video's frames as a horizontally scrolling thumbnail strip under a fixed selection frame
 * with darkened margins, for choosing a trim range. The container's measured width and the
 * selection frame's position feed shared state. A launched effect turns that state, the zoom
 * factor and the video duration into evenly spaced frame times for a remembered adapter. The
 * RecyclerView's update block attaches that adapter once the width is known, pads the list to line
 * up with the frame, and scrolls once to any stored trim start. The same state objects go to the
 * layout manager and scroll listener.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.RecyclerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.Order
import kotlin.math.roundToInt

/**
 * Renders a scrollable timeline of the [order]'s video thumbnails with a selection indicator for trimming.
 */
@SuppressLint("NotifyDataSetChanged")
@Composable
fun TrimView(
    order: Order?,
    zoomFactor: Long,
    modifier: Modifier = Modifier,
    playbackPositionChanged: (positionMs: Long) -> Unit
) {
    // Pixels per dp, used to turn the dp sizes below into pixel widths.
    val density = LocalDensity.current.density
    // Horizontal list padding in pixels. It is set from the selection frame's position and keeps
    // the list lined up with that frame.
    val scrollPadding = remember { mutableStateOf(0.0f) }
    // Trim start waiting to be scrolled to. It is cleared after the first scroll so the update
    // block does not apply it again.
    val trimStartMs = remember { mutableStateOf<Long?>(null) }
    val timelineWidth = remember { mutableStateOf(0) }
    val thumbnailWidth = remember { mutableStateOf(0) }
    val frameTimes = remember { mutableStateOf<List<Long>>(emptyList()) }
    val triangleColor = TSXETheme.colors.surface1.toArgb()
    // Milliseconds of video covered by one thumbnail.
    val frameIntervalMs = remember { mutableStateOf(0.0) }

    val uri = order?.videoDetails?.localVideoUri

    // Created once with the first uri and an empty frame list. The effects below replace its uri
    // and frame times, since remember will not rebuild it.
    val adapter = remember {
        TrimViewAdapter(
            uri,
            frameTimes.value,
            (21.666666f * density).roundToInt(),
            (50f * density).toInt(),
            triangleColor
        )
    }
    // Used as an effect key, so a duration change recomputes the frames.
    val duration = order?.videoDetails?.originalDuration

    // Recalculate the displayed frames when the timeline width or the video duration changes.
    LaunchedEffect(timelineWidth.value, duration) {
        // For example, at density 3 the nominal width is round(21.666666 × 3) = 65 px.
        val itemWidth = (21.666666f * density).roundToInt()
        // scrollPadding is not an effect key, so only the value current when the width or duration
        // changes is used.
        val width = timelineWidth.value - scrollPadding.value * 2
        val visibleItems = (width.toDouble() / itemWidth).toInt()
        // Spreads the usable width exactly over whole thumbnails: 792 px / 12 items gives 66 px.
        // With no whole item visible, the nominal width is kept.
        thumbnailWidth.value = if (visibleItems != 0) (width / visibleItems).roundToInt() else itemWidth
        // Frames per second of video. For example, 12 visible items over a zoomFactor of 6000 ms
        // gives 2.0.
        val framesInView = visibleItems.toDouble() / zoomFactor * 1000.0
        val numFrames = (order?.videoDetails?.originalDuration ?: 0L) / 1000.0 * framesInView
        // NaN comes from 0/0, such as no visible items with a zero zoom factor. In that case no
        // frames are prepared.
        val numPreparedFrames = if (numFrames.isNaN()) 0 else numFrames.roundToInt()
        // Frame i sits at i × 1000 / framesInView ms. At 2 frames per second and a 30000 ms
        // duration, that is 60 frames at 0, 500, 1000 ms and so on.
        frameTimes.value = (0 until numPreparedFrames).map { i -> (1 / framesInView * i * 1000).toLong() }
        frameIntervalMs.value = 1000 / framesInView
        adapter.frameTimes = frameTimes.value
        adapter.notifyDataSetChanged()
    }

    // Runs when the video changes. It points the adapter at the new uri and records the order's
    // trim start, which the update block scrolls to later.
    LaunchedEffect(uri) {
        adapter.uri = uri
        adapter.frameTimes = frameTimes.value
        order?.videoDetails?.trimStart?.let { trimStartMs.value = it.toLong() }
        adapter.notifyDataSetChanged()
    }

    Box(
        modifier
            .fillMaxWidth()
            .height(54.dp)
            .onGloballyPositioned { coordinates ->
                timelineWidth.value = coordinates.size.width
            }
            .resourceId("Trimmed Video Selection")
    ) {

        // List of selectable frames
        AndroidView(factory = { context ->
            RecyclerView(context).apply {
                // Gets the state object rather than its value, so later width changes reach it.
                layoutManager = TrimLayoutManager(context, thumbnailWidth)
                clipToPadding = false
                setItemViewCacheSize(30)
                // The padding, width and interval states are shared by reference, so values the
                // effect writes later reach the listener without registering it again.
                addOnScrollListener(TrimScrollListener(this, scrollPadding, thumbnailWidth, frameIntervalMs, playbackPositionChanged))
                contentDescription = context.getString(R.string.evdemex_content_description_trim_list)
            }
        }, Modifier
            .fillMaxWidth()
            .height(50.dp)
            .align(Alignment.Center),
            update = { view ->
                if (timelineWidth.value != 0 && view.adapter == null) {
                    // The adapter is attached only after the container has a width, with the
                    // computed thumbnail width set first, and never replaced.
                    adapter.thumbnailWidth = thumbnailWidth.value
                    view.adapter = adapter
                }

                // The padding aligns the list with the selection indicator.
                view.setPadding(scrollPadding.value.toInt(), 0, scrollPadding.value.toInt(), 0)

                // Initialize the trim start
                trimStartMs.value?.takeIf { view.adapter != null && frameTimes.value.isNotEmpty() }?.also { startMs ->
                    val positionOfStart = (startMs.toDouble() / frameIntervalMs.value).toInt()
                    // Equal to startMs / frameIntervalMs, the fractional item position. For
                    // example, 1250 / 500 gives 2.5.
                    val delta =
                        startMs.toDouble() / frameIntervalMs.value - positionOfStart + positionOfStart
                    // 2.5 items × 66 px gives a 165 px scroll.
                    val distance = (delta * thumbnailWidth.value).toInt()
                    // Posted so the scroll runs after the list has laid out its new adapter and
                    // padding.
                    view.post { view.scrollBy(distance, 0) }
                    trimStartMs.value = null
                }
            })

        // Darkened regions at the left and right of the timeline outside the selection
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            // Left dimmed margin: the theme color darkened by 55% black, 40 dp wide like the
            // indicator's padding.
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(40.dp)
                    .background(TSXETheme.colors.buttonFocused)
                    .background(Color.Black.copy(0.55f))
            )
            // Transparent filler that pushes the right margin to the edge.
            Box(
                Modifier
                    .height(54.dp)
                    .padding(horizontal = 40.dp)
                    .weight(1f)
            )
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(40.dp)
                    .background(TSXETheme.colors.buttonFocused)
                    .background(Color.Black.copy(0.55f))
            )
        }

        // Currently selected section indicator with side bars
        Row(
            Modifier
                .height(54.dp)
                .padding(horizontal = 40.dp)
                .fillMaxWidth()
                .align(Alignment.Center)
                .onGloballyPositioned {
                    // Writing this state recomposes the view, so the update block applies the new
                    // list padding. It is offset by 8 dp from the frame's reported x.
                    scrollPadding.value = 8 * density + it.positionInParent().x
                }) {

            // Left side bar
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(SIDEBAR_WIDTH)
                    .background(
                        color = TSXETheme.colors.primaryLight,
                        shape = RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
                    )
            ) {
                // Short grip mark on the inner edge of the left bar.
                Box(
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 1.dp)
                        .size(width = 2.dp, height = 16.dp)
                        .background(
                            color = TSXETheme.colors.textIconSecondary,
                            shape = RoundedCornerShape(14.dp)
                        )
                )
            }
            // Bordered window over the selected frames, filling the space between the bars.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .border(SELECTION_BORDER_WIDTH, TSXETheme.colors.primaryLight))
            // Right side bar
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(SIDEBAR_WIDTH)
                    .background(
                        color = TSXETheme.colors.primaryLight,
                        shape = RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
                    )
            ) {
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 1.dp)
                        .size(width = 2.dp, height = 16.dp)
                        .background(
                            color = TSXETheme.colors.textIconSecondary,
                            shape = RoundedCornerShape(14.dp)
                        )
                )
            }
        }
    }
}

/**
 * Width of each side bar of the selection indicator.
 */
private val SIDEBAR_WIDTH = 6.dp

/**
 * Stroke width of the border around the selected section.
 */
private val SELECTION_BORDER_WIDTH = 2.dp
