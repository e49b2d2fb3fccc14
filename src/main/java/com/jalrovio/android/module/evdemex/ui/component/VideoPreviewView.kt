/*
 * Shows a video preview in a vertically scrolling white ConstraintLayout, with the player sized to
 * the bounds of an overlay image drawn over it. On each player callback a new Matrix is built: it
 * scales about the view center, may translate, then warps the view rectangle onto a fixed quad.
 * Storing that matrix in state passes it back to the player as its transform, and any reported
 * position goes to onPosition.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.graphics.Matrix
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.extension.divideByOrOne
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.component.video.ManagedVideoPlayerView

@Composable
fun VideoPreviewView(
    uri: Uri?,
    modifier: Modifier = Modifier,
    thumbnail: String? = null,
    scale: Float? = null,
    offset: Offset? = null,
    startPosition: Long = 0,
    durationMs: Long? = null,
    loop: Boolean = false,
    onPosition: ((Long) -> Unit)? = null
) {
    val scrollState = rememberScrollState()
    // Holds the last matrix from the player callback and stays null until the first callback;
    // writing it recomposes, so the player gets the new transform.
    val matrix = remember { mutableStateOf<Matrix?>(null) }
    // Player height in pixels from onGloballyPositioned, 0 before layout.
    val height = remember { mutableStateOf(0) }
    // Scroll down by a third of the measured video height once it is known
    LaunchedEffect(height.value) {
        // Keyed on height, so this reruns whenever the size changes; a 900 px height scrolls to
        // 297 px.
        scrollState.scrollTo((height.value * 0.33f).toInt())
    }
    ConstraintLayout(
        modifier = modifier
            .verticalScroll(scrollState)
            .background(color = Color.White)
    ) {
        val (video, overlay) = createRefs()
        val videoMatrix = matrix.value
        ManagedVideoPlayerView(
            uri = uri,
            modifier = Modifier
                .constrainAs(video) {
                    // The player takes the overlay's bounds, so its size follows the overlay
                    // image.
                    top.linkTo(overlay.top)
                    bottom.linkTo(overlay.bottom)
                    start.linkTo(overlay.start)
                    end.linkTo(overlay.end)
                    width = Dimension.fillToConstraints
                    this.height = Dimension.fillToConstraints
                }
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    height.value = coordinates.size.height
                },
            seekPosition = startPosition,
            transform = videoMatrix
        ) { videoSize, viewSize, scaleVec, position ->
            val transformMatrix = Matrix()
            // Portrait or square video stretches its height by the aspect ratio, so 1080x1920
            // gives 1 to about 1.778; landscape video takes the x component of scaleVec.
            val (widthScale, heightScale) = if (videoSize.width > videoSize.height) {
                scaleVec.x to 1f
            } else {
                1f to videoSize.height.toFloat() / videoSize.width.toFloat()
            }
            if (scale != null) {
                // Scaling about the view center keeps the frame centered; with scale 2 the
                // 1080x1920 case becomes 2 by about 3.556.
                transformMatrix.preScale(
                    widthScale * scale,
                    heightScale * scale,
                    viewSize.width / 2f,
                    viewSize.height / 2f
                )
            } else {
                transformMatrix.preScale(
                    widthScale,
                    heightScale,
                    viewSize.width / 2f,
                    viewSize.height / 2f
                )
            }
            if (offset != null) {
                // isValid is false when either coordinate is NaN, and then no translation is
                // applied.
                if (offset.isValid()) {
                    val (xOffset, yOffset) =
                        viewSize.width.toFloat().divideByOrOne(videoSize.width) to viewSize.height.toFloat().divideByOrOne(videoSize.height)
                    // The translation comes after the scale, so the offset is in view pixels,
                    // multiplied by factors that divideByOrOne derives from view and video sizes.
                    transformMatrix.postTranslate(offset.x * xOffset, offset.y * yOffset)
                } else {
                    transformMatrix.postTranslate(0f, 0f)
                }
            } else {
                transformMatrix.postTranslate(0f, 0f)
            }
            val width = viewSize.width.toFloat()
            val height = viewSize.height.toFloat()
            // Target quad inside the overlay onto which the full view rectangle is warped
            val dst = floatArrayOf(
                0.3557f * width,
                0.3490f * height,
                1.0f * width,
                0.3291f * height,
                0.3557f * width,
                0.74339f * height,
                1.0f * width,
                0.643305f * height
            )
            val src = floatArrayOf(
                0.0f * width,
                0.0f * height,
                1.0f * width,
                0.0f * height,
                0.0f * width,
                1.0f * height,
                1.0f * width,
                1.0f * height
            )
            // With four point pairs, setPolyToPoly gives a perspective mapping from the view
            // corners onto dst.
            val warpMatrix = Matrix().apply {
                setPolyToPoly(src, 0, dst, 0, 4)
            }
            // postConcat makes the warp the last step, so points are scaled, then translated, then
            // warped.
            transformMatrix.postConcat(warpMatrix)
            matrix.value = transformMatrix
            // onPosition fires only when the player reports a position.
            position?.let {
                onPosition?.invoke(it)
            }
        }
        // Drawn after the player, so it sits on top; a null thumbnail falls back to the bundled
        // overlay drawable.
        AsyncImage(
            model = thumbnail ?: R.drawable.preview_overlay,
            contentDescription = null,
            modifier = Modifier.constrainAs(overlay) {
                top.linkTo(parent.top)
                // Full width with FillWidth lets the image height follow its aspect ratio, and
                // that height in turn sizes the player.
                width = Dimension.matchParent
            },
            contentScale = ContentScale.FillWidth
        )
    }
}
