package com.jalrovio.android.module.evdemex.ui.component.video

import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import com.jalrovio.android.module.common.ui.extension.divideByOrOne
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerManager
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerState
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerTextureView
import org.koin.core.context.GlobalContext
import timber.log.Timber

/**
 * A player view for a video asset, managed by ExoPlayer.
 *
 * Playback of the video is controlled by an external state, which determines its current playback
 * position (offset from the beginning), and whether it should be playing at full volume
 * or muted (by default).
 *
 * @param uri The URI of the video asset to be played.
 * @param modifier The modifier for the player composable.
 * @param seekPosition Position the player seeks to once it is active.
 * @param releaseTimeNs Optional. If defined, it is passed together with the seek position to the
 *                      player's video frame metadata listener.
 * @param muted Indicates whether playback of the video should be muted.
 * @param scale Optional factor applied on top of the base scale of the video.
 * @param pan Optional offset by which the video is translated.
 * @param transform Optional matrix applied to the texture view; when set, scale and pan are ignored.
 * @param onFrameUpdate Optional callback that will receive notifications from the ExoPlayer for each
 *                      frame to be rendered.
 */
@Composable
@Suppress("UnsafeOptInUsageError")
fun ManagedVideoPlayerView(
    uri: Uri?,
    modifier: Modifier = Modifier,
    seekPosition: Long = 0L,
    releaseTimeNs: Long? = null,
    muted: Boolean = true,
    scale: Float? = null,
    pan: Offset? = null,
    transform: Matrix? = null,
    onFrameUpdate: ((viewSize: IntSize, videoSize: IntSize, stretchScale: PointF, currentPositionMs: Long) -> Unit)? = null
) {
    val koin = GlobalContext.get()
    // The manager is resolved from Koin on first access rather than during the first composition.
    val exoPlayerManager = remember(KOIN_QUALIFIER, null) {
        lazy(LazyThreadSafetyMode.NONE) {
            koin.get<ExoPlayerManager>(
                qualifier = KOIN_QUALIFIER
            )
        }
    }

    // Until the manager emits, the base scale is 1 and both sizes are zero.
    val properties by exoPlayerManager.value.properties.collectAsState(
        initial = ExoPlayerManager.Properties(
            PointF(1f, 1f),
            IntSize.Zero,
            IntSize.Zero
        )
    )
    val exoPlayerState = exoPlayerManager.value.playerState

    Box(modifier = modifier
        .background(Color.Black)
        .graphicsLayer {
            // When a matrix is given, the layer's scale and translation are not set here, and the
            // matrix is applied to the texture view in the update block instead.
            if (transform == null) {
                if (scale != null) {
                    scaleX = (properties.baseScale.x * scale)
                    scaleY = (properties.baseScale.y * scale)
                } else {
                    scaleX = (properties.baseScale.x)
                    scaleY = (properties.baseScale.y)
                }
                // Offset.isValid is false for NaN components, so an unspecified pan leaves the
                // video untranslated.
                if (pan != null && pan.isValid()) {
                    // The pan is multiplied by the ratio divideByOrOne returns for the view and
                    // video sizes before it is used as the layer translation.
                    translationX = pan.x * properties.viewSize.width.toFloat().divideByOrOne(properties.videoSize.width)
                    translationY = pan.y * properties.viewSize.height.toFloat().divideByOrOne(properties.videoSize.height)
                } else {
                    translationX = 0f
                    translationY = 0f
                }
            }
        },
        contentAlignment = Alignment.Center) {
        LaunchedEffect(uri) {
            uri?.let {
                // Failures while preparing media are logged and swallowed, so the composable keeps
                // running without playback.
                try {
                    exoPlayerManager.value.prepareMedia(it)
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        }

        // This effect re-runs when the player state changes, so a seek requested before the player
        // was active still happens once it becomes ACTIVE.
        LaunchedEffect(seekPosition, exoPlayerState) {
            if (exoPlayerManager.value.playerState == ExoPlayerState.ACTIVE) {
                exoPlayerManager.value.player?.seekTo(seekPosition)
            }
        }

        LaunchedEffect(releaseTimeNs, exoPlayerManager.value.playerState) {
            releaseTimeNs?.let {
                if (exoPlayerManager.value.playerState == ExoPlayerState.ACTIVE) {
                    // This uses the seek position at the time the effect runs, and seekPosition is
                    // not a key, so changing only the seek position does not register the listener
                    // again.
                    exoPlayerManager.value.setVideoFrameMetadataListener(
                        startPosition = seekPosition,
                        endPosition = it,
                        handler = Handler(Looper.getMainLooper())
                    )
                }
            }
        }

        LaunchedEffect(muted, exoPlayerManager.value.playerState) {
            if (exoPlayerManager.value.playerState == ExoPlayerState.ACTIVE) {
                if (muted) {
                    // Store the volume for when the player is unmuted
                    exoPlayerManager.value.apply {
                        // The current volume is saved before zeroing so unmuting can restore it;
                        // with no player, 0 is stored.
                        currentVolume = player?.volume ?: 0f
                        player?.volume = 0f
                    }
                } else {
                    exoPlayerManager.value.player?.volume = exoPlayerManager.value.currentVolume
                }
            }
        }

        // The factory runs once per view, so only the first uri and onFrameUpdate reach
        // initializePlayerView.
        AndroidView(
            factory = { context ->
                return@AndroidView exoPlayerManager.value.initializePlayerView(
                    viewContext = context,
                    uri = uri,
                    onUpdate = onFrameUpdate?.let { update -> { videoSize, viewSize, scale, duration -> update(viewSize, videoSize, scale, duration ?: 0L) } }
                )
            },
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize(),
            update = {
                when (it) {
                    is ExoPlayerTextureView -> {
                        // update runs again on recomposition, keeping the view's start position in
                        // step with seekPosition.
                        it.startPosition = seekPosition
                    }
                }
                transform?.let { transform ->
                    if (it is ExoPlayerTextureView) {
                        it.setTransform(transform)
                    }
                }
            }
        )

        // With a Unit key the player is released only when this leaves composition, not when any
        // parameter changes.
        DisposableEffect(key1 = Unit) {
            onDispose {
                exoPlayerManager.value.release()
            }
        }
    }
}
