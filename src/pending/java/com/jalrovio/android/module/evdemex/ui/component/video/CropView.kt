/*
 * Shows a video through ManagedVideoPlayerView that the user can pinch-zoom, pan and double-tap
 * back to its start state, and reports each change through onTransformChanged. The player's size
 * callback records the content size, a fitted source size and a base scale. The gesture handlers
 * clamp scale and offset against those sizes and the measured view size. Offsets are kept in view
 * pixels; calculateVideoOffset converts them to content pixels for the player and the callback,
 * and the LaunchedEffect converts an incoming transformation back.
 */
package com.jalrovio.android.module.evdemex.ui.component.video

import android.graphics.PointF
import android.net.Uri
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import com.jalrovio.android.module.common.ui.extension.divideByOrOne
import com.jalrovio.android.module.evdemex.data.VideoTransformation
import kotlin.math.max

@Composable
fun CropView(
    uri: Uri?,
    modifier: Modifier = Modifier,
    transformation: VideoTransformation? = null,
    position: Long = 0L,
    maxDuration: Long? = null,
    looping: Boolean = true,
    onTransformChanged: ((scale: Float, offset: Offset) -> Unit)? = null
) {
    // Native content size from the player callback; it stays zero until a callback with positive
    // dimensions arrives.
    val videoSize = remember { mutableStateOf(IntSize.Zero) }
    // Content size fitted so its shorter side equals the player-reported width; set in the same
    // callback as videoSize.
    val sourceSize = remember { mutableStateOf(IntSize.Zero) }
    val baseScale = remember { mutableStateOf(PointF(1f, 1f)) }
    val scale = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val size = remember { mutableStateOf(IntSize.Zero) }

    // Reruns when the input transformation or either size changes. It converts the stored
    // content-pixel offset back to view pixels by multiplying by the ratios that
    // calculateVideoOffset divides by.
    LaunchedEffect(transformation, size.value, sourceSize.value) {
        scale.value = transformation?.scale ?: 1f
        // The offset is only set once both sizes are known. sourceSize becoming non-zero also
        // means videoSize was set, because the callback writes both together.
        if (size.value != IntSize.Zero && sourceSize.value != IntSize.Zero) {
            offset.value = transformation?.offset?.let { viewOffset ->
                Offset(
                    viewOffset.x * size.value.width.divideByOrOne(videoSize.value.width),
                    viewOffset.y * size.value.width.divideByOrOne(videoSize.value.height)
                )
            } ?: Offset.Zero
        }
    }

    Box(
        modifier = modifier
            .pointerInput(Unit) {
                if (onTransformChanged != null) {
                    // The null check runs once, when this pointer block starts. Without a
                    // callback, no transform handling is installed.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale.value = max(1f, scale.value * zoom)
                        val x = pan.x + offset.value.x
                        val y = pan.y + offset.value.y
                        // Pan limits: half of how far the scaled video reaches past the view
                        val maxDx =
                            max(0f, (sourceSize.value.width - size.value.width).toFloat()) * 0.5f
                        val maxDy =
                            max(0f, (sourceSize.value.height - size.value.width).toFloat()) * 0.5f
                        val maxX =
                            scale.value * size.value.width * baseScale.value.x - max(
                                sourceSize.value.width,
                                size.value.width
                            )
                        val maxY =
                            scale.value * size.value.height * baseScale.value.y - max(
                                sourceSize.value.height,
                                size.value.width
                            )
                        // For example, with view width 1000, source width 1200, scale 2 and
                        // baseScale.x 1: maxDx = 100, maxX = 2000 - 1200 = 800, and xBounds = 100
                        // + 400 = 500, so a pan reaching 700 is held at 500.
                        val xBounds = maxDx + max(0f, maxX * 0.5f)
                        val yBounds = maxDy + max(0f, maxY * 0.5f)
                        offset.value = Offset(x.coerceIn(-xBounds, xBounds), y.coerceIn(-yBounds, yBounds))
                        // The callback receives the offset in content pixels, not view pixels.
                        onTransformChanged(
                            scale.value,
                            offset.value.calculateVideoOffset(size.value, videoSize.value)
                        )
                    }
                }
            }
            .pointerInput(Unit) {
                if (onTransformChanged != null) {
                    detectTapGestures(
                        onDoubleTap = {
                            val isInitialOrientation =
                                scale.value == 1f && offset.value == Offset.Zero
                            if (!isInitialOrientation) {
                                scale.value = 1f
                                offset.value = Offset.Zero
                                onTransformChanged.invoke(
                                    scale.value,
                                    offset.value
                                )
                            }
                        }
                    )
                }
            }
            .onSizeChanged { size.value = it }
    ) {
        // Conversion runs on every recomposition, so the player follows the view-pixel offset
        // state.
        val videoOffset = offset.value.calculateVideoOffset(size.value, videoSize.value)

        ManagedVideoPlayerView(
            uri = uri,
            position = position,
            maxDuration = maxDuration,
            looping = looping,
            scale = scale.value,
            offset = videoOffset,
            onVideoSizeChanged = { contentSize, videoSize_, baseScale_, _ ->
                if (contentSize.width > 0 && contentSize.height > 0) {
                    var width = videoSize_.width.toFloat()
                    var height: Float
                    // For example, with content 1920x1080 and a reported width 1000: height
                    // becomes 1000 and width becomes 1777, which keeps the aspect ratio. Square or
                    // portrait content keeps width 1000 and scales the height.
                    if (contentSize.width > contentSize.height) {
                        height = width
                        width = height * (contentSize.width / contentSize.height.toFloat())
                    } else {
                        height = width * (contentSize.height / contentSize.width.toFloat())
                    }
                    videoSize.value = IntSize(contentSize.width, contentSize.height)
                    sourceSize.value = IntSize(width.toInt(), height.toInt())
                    baseScale.value = baseScale_
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}

// Converts an offset in view pixels into video content pixels
fun Offset.calculateVideoOffset(viewSize: IntSize, contentSize: IntSize): Offset {
    // For example, with view width 1000 and content width 2000, the ratio is 0.5, so a view offset
    // of 100 becomes 200 content pixels.
    val ratio = viewSize.width.divideByOrOne(contentSize.width)
    val heightRatio = viewSize.width.divideByOrOne(contentSize.height)
    return Offset(
        x.divideByOrOne(ratio),
        y.divideByOrOne(heightRatio)
    )
}
