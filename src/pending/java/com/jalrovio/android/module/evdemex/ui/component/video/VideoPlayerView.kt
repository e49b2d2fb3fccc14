/*
 * Shows a video in Compose with one ExoPlayer, remembered per context, and hosts an s30 view
 * through AndroidView. Keyed effects push the uri, seek position, mute flag and optional frame
 * offset into the player. A listener added in the view factory fills the size and aspect states,
 * which the Box's graphicsLayer reads to scale and translate the content when no transform matrix
 * is given. The player is released when this content leaves composition.
 */
package com.jalrovio.android.module.evdemex.ui.component.video

import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SeekParameters
import com.pririto.sdk.s30
import com.pririto.sdk.ty1

@Composable
@Suppress("LongParameterList")
fun VideoPlayerView(
  uri: Uri?,
  modifier: Modifier = Modifier,
  position: Long = 0L,
  frameOffset: Long? = null,
  muted: Boolean = true,
  scale: Float? = null,
  translation: Offset? = null,
  transform: Matrix? = null,
  onPlayerCreated: ((ExoPlayer) -> Unit)? = null,
  onVideoSizeChanged: ((IntSize, IntSize, PointF, Long?) -> Unit)? = null,
) {
  // Volume to restore on unmute; it starts at 0 and is overwritten with the player's own volume
  // when the player is built.
  val priorVolume = remember {
    mutableStateOf(0f)
  }
  // Starts at (1, 1) so the layer is unscaled until the listener's first size report.
  val aspectRatio = remember {
    mutableStateOf(
      PointF(1f, 1f),
    )
  }
  // The size states stay zero until the first report, and divideByOrOne then yields a factor of 1.
  val videoSize = remember {
    mutableStateOf(IntSize.Zero)
  }
  val viewSize = remember {
    mutableStateOf(IntSize.Zero)
  }

  Box(
    modifier = modifier
      .background(Color.Black)
      .graphicsLayer {
        // An explicit transform matrix is applied to the view itself instead
        if (transform == null) {
          // A scale multiplies both axes of the aspect pair, e.g. scale 2 with (1, 0.8) gives
          // scaleX 2 and scaleY 1.6.
          scale?.let {
            scaleX = aspectRatio.value.x * it
            scaleY = aspectRatio.value.y * it
          } ?: run {
            scaleX = aspectRatio.value.x
            scaleY = aspectRatio.value.y
          }

          translation?.let {
            // The offset is converted by the view-to-video size ratio: view width 1080 over video
            // width 540 turns x 10 into 20. The y axis divides the view width by the video height.
            translationX =
              it.x * viewSize.value.width.toFloat().divideByOrOne(videoSize.value.width)
            translationY =
              it.y * viewSize.value.width.toFloat().divideByOrOne(videoSize.value.height)
          }
        }
      },
    contentAlignment = Alignment.Center,
  ) {
    val context = LocalContext.current
    // Keyed on context, so recompositions reuse one player and onPlayerCreated fires only when a
    // player is built.
    val player = remember(context) {
      ExoPlayer.Builder(context).apply {
        // EXACT makes seeks land on the requested position rather than a nearby sync frame.
        setSeekParameters(SeekParameters.EXACT)
      }.build().apply {
        playWhenReady = true
        priorVolume.value = volume
        onPlayerCreated?.invoke(this)
      }
    }

    // A null uri sets nothing; each new uri replaces the media item and prepares again.
    LaunchedEffect(uri) {
      uri?.let {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
      }
    }
    LaunchedEffect(position) {
      player.seekTo(position)
    }
    LaunchedEffect(frameOffset) {
      // A null offset registers nothing and removes nothing.
      frameOffset?.let {
        player.setVideoFrameMetadataListener(
          ty1(
            frameOffset,
            player,
            position,
          ),
        )
      }
    }
    LaunchedEffect(muted) {
      if (muted) {
        // The current volume is saved before muting, so unmuting restores the level from just
        // before; an initial unmuted run restores the volume recorded at creation.
        priorVolume.value = player.volume
        player.volume = 0f
      } else {
        player.volume = priorVolume.value
      }
    }

    // The factory runs once per view, so only one listener is added; update pushes position and
    // transform on each recomposition.
    AndroidView(
      modifier = Modifier
        .align(Alignment.Center)
        .fillMaxSize(),
      factory = { fxContext ->
        s30(
          fxContext,
          player,
        ).also { playerView ->
          player.setVideoTextureView(playerView)
          player.addListener(
            VideoPlayerListener(
              player = player,
              view = playerView,
              videoSize = videoSize,
              viewSize = viewSize,
              aspectRatio = aspectRatio,
              sizeCallback = onVideoSizeChanged,
            ),
          )
        }
      },
      update = {
        it.position = position
        transform?.let(it::setTransform)
      },
    )

    // Keyed on Unit, so release happens only when this content leaves composition.
    DisposableEffect(Unit) {
      onDispose {
        player.release()
      }
    }
  }
}

/**
 * Returns 1 instead of dividing by zero, e.g. 1080f.divideByOrOne(0f) is 1.
 */
fun Float.divideByOrOne(divisor: Float): Float =
  if (divisor != 0f) this / divisor else 1f

/**
 * Int overload used with the IntSize components read in the graphics layer.
 */
fun Float.divideByOrOne(divisor: Int): Float =
  if (divisor != 0) this / divisor else 1f
