/*
 * Restarts playback from the view's stored position when it ends. On each video size report, it
 * writes the rotation-corrected video size, the view's measured size and a per-axis scale pair
 * into caller-held Compose states. It then forwards those same values, plus the duration when
 * known, to an optional callback.
 */
package com.jalrovio.android.module.evdemex.ui.component.video

import android.graphics.PointF

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.pririto.sdk.s30

internal class VideoPlayerListener(
  val player: ExoPlayer,
  val view: s30,
  val videoSize: MutableState<IntSize>,
  val viewSize: MutableState<IntSize>,
  val aspectRatio: MutableState<PointF>,
  val sizeCallback: ((IntSize, IntSize, PointF, Long?) -> Unit)? = null,
) : Player.Listener {
  override fun onPlaybackStateChanged(playbackState: Int) {
    // Loop back to the view's start position once playback ends
    if (playbackState == Player.STATE_ENDED) {
      player.seekTo(view.position)
      // Setting playWhenReady after the seek makes playback run again from that point instead of
      // staying ended.
      player.playWhenReady = true
    }
  }
  override fun onVideoSizeChanged(newVideoSize: VideoSize) {
    super.onVideoSizeChanged(newVideoSize)
    // Swap dimensions when the frames still need a 90 or 270 degree rotation
    val width = if (newVideoSize.unappliedRotationDegrees % 180 == 0) newVideoSize.width else newVideoSize.height
    val height = if (newVideoSize.unappliedRotationDegrees % 180 == 0) newVideoSize.height else newVideoSize.width
    videoSize.value = IntSize(width, height)
    viewSize.value = IntSize(view.measuredWidth, view.measuredHeight)

    // Landscape video: x is the video's width/height ratio and y the view's measured width/height
    // ratio, so 1920x1080 in a 1080x1080 view gives (1.778, 1.0).
    aspectRatio.value = if (width > height) {
      PointF(
        width.toFloat() / height,
        view.measuredWidth.toFloat() / view.measuredHeight,
      )
    } else {
      // Otherwise x stays 1 and y divides the video's height/width ratio by the view's
      // height/width ratio, so 1080x1920 in a 1080x2400 view gives 1.778 / 2.222 = 0.8.
      PointF(
        1f,
        (height.toFloat() / width) / (view.height.toFloat() / view.width),
      )
    }

    sizeCallback?.invoke(
      IntSize(width, height),
      IntSize(view.measuredWidth, view.measuredHeight),
      aspectRatio.value,
      player.duration.takeIf { it != C.TIME_UNSET },
    )
  }
}
