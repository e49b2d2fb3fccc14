/*
 * Plays a video from a URL or Uri with ExoPlayer inside Compose, drawing it on a PlayerTextureView
 * and optionally showing a preview image until the first video size arrives. The String overload
 * parses the URL and delegates to the Uri overload, which keeps one player per context and pushes
 * each parameter into it through a LaunchedEffect keyed on that parameter. A player listener loops
 * playback and, in CROP mode, computes a cover scale that the outer Box applies through
 * graphicsLayer. The player is released when the composable leaves the composition.
 */
package com.jalrovio.android.module.common.ui.component.video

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.video.VideoSize
import player.FrameMetadataListener
import player.PlayerTextureView
import timber.log.Timber

interface VideoPlayerView {
    /**
     * FILL leaves the video unscaled and skips the size callback; CROP scales it to cover the view
     * unless a transform is given.
     */
    enum class ResizeMode {
        FILL,
        CROP,
    }
}

/**
 * Any exception from parsing the URL yields a null Uri, which the Uri overload treats as nothing
 * to load.
 */
@Composable
fun VideoPlayerView(
    url: String?,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    position: Long = 0,
    frameTime: Long? = null,
    muted: Boolean = true,
    resizeMode: VideoPlayerView.ResizeMode = VideoPlayerView.ResizeMode.CROP,
    transform: Matrix? = null,
    onPlayerCreated: ((ExoPlayer) -> Unit)? = null,
    onVideoSize: ((IntSize, IntSize, PointF, Long?) -> Unit)? = null
) {
    val uri = try {
        url?.let(Uri::parse)
    }
    catch (t: Throwable) {
        null
    }

    // Arguments go by name because the two overloads list transform and resizeMode in different
    // orders.
    VideoPlayerView(
        uri,
        modifier = modifier,
        imageUrl = imageUrl,
        position = position,
        frameTime = frameTime,
        muted = muted,
        resizeMode = resizeMode,
        transform = transform,
        onPlayerCreated = onPlayerCreated,
        onVideoSize = onVideoSize
    )
}

@Composable
fun VideoPlayerView(
    uri: Uri?,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    position: Long = 0,
    frameTime: Long? = null,
    muted: Boolean = true,
    transform: Matrix? = null,
    resizeMode: VideoPlayerView.ResizeMode = VideoPlayerView.ResizeMode.CROP,
    onPlayerCreated: ((ExoPlayer) -> Unit)? = null,
    onVideoSize: ((IntSize, IntSize, PointF, Long?) -> Unit)? = null
) {
    // state
    val unmutedVolume = remember { mutableStateOf(0f) }
    // Stays at 1,1 until the first video size is reported, and always in FILL mode.
    val scale = remember { mutableStateOf(PointF(1f, 1f)) }

    Box(modifier = modifier.background(Color.Black).graphicsLayer {
        // When a transform is given it is applied to the view in update, so the cover scale is not
        // also applied here.
        if (resizeMode == VideoPlayerView.ResizeMode.CROP && transform == null) {
            scaleX = scale.value.x
            scaleY = scale.value.y
        }
    }) {
        val context = LocalContext.current
        // Keyed on context, so a player is built only when the context changes and onPlayerCreated
        // runs once per player, not on each recomposition.
        val player = remember(context) {
            ExoPlayer.Builder(context)
                .apply {
                    // EXACT makes seeks land on the requested position rather than a nearby sync
                    // frame.
                    setSeekParameters(SeekParameters.EXACT)
                }
                .build()
                .apply {
                    playWhenReady = true
                    unmutedVolume.value = volume
                    onPlayerCreated?.invoke(this)
                }
        }

        // process uri
        LaunchedEffect(uri, {
            try {
                // A null uri leaves any current media item in place; errors from setting or
                // preparing are logged, not thrown.
                if (uri != null) {
                    player.setMediaItem(MediaItem.fromUri(uri))
                    player.prepare()
                }
            }
            catch (t: Throwable) {
                Timber.e(t)
            }
        })

        // process position
        LaunchedEffect(position, {
            player.seekTo(position)
        })

        // process frame time
        LaunchedEffect(frameTime, {
            // A null frameTime installs nothing and leaves any earlier listener attached.
            frameTime?.let {
                player.setVideoFrameMetadataListener(FrameMetadataListener(it, player, position))
            }
        })

        // process muted
        LaunchedEffect(muted, {
            // The volume is saved before zeroing it, so unmuting restores the last audible level
            // instead of 0; the first saved value comes from the player at creation.
            if (muted) {
                unmutedVolume.value = player.volume
                player.volume = 0f
            }
            else {
                player.volume = unmutedVolume.value
            }
        })

        Box(modifier = Modifier) {
            // True only when a preview image exists; the first onVideoSizeChanged clears it, which
            // removes the image.
            val (loading, setLoading) = remember { mutableStateOf(imageUrl != null) }

            // The factory runs once when the view is created, so the listener keeps the resizeMode
            // and onVideoSize of that first composition.
            AndroidView(
                factory = {
                    PlayerTextureView(it, player).apply {
                        player.setVideoTextureView(this)
                        player.addListener(object : Player.Listener {
                            // when playback ends, jump back to the current position and keep playing
                            override fun onPlaybackStateChanged(state: Int) {
                                when (state) {
                                    Player.STATE_ENDED -> {
                                        // timestamp holds the position copied in by update, so
                                        // looping restarts at the latest requested position rather
                                        // than at zero.
                                        player.seekTo(timestamp)
                                        player.playWhenReady = true
                                    }
                                }
                            }

                            override fun onVideoSizeChanged(videoSize: VideoSize) {
                                super.onVideoSizeChanged(videoSize)

                                setLoading(false)

                                // Returning here keeps scale at 1,1 and never calls onVideoSize.
                                if (resizeMode === VideoPlayerView.ResizeMode.FILL) {
                                    return
                                }

                                // Width and height swap for 90 or 270 degrees of unapplied
                                // rotation; a 1920x1080 stream rotated 90 becomes 1080x1920 so the
                                // aspect matches what is shown.
                                val (width, height) =
                                        if (videoSize.unappliedRotationDegrees % 180 == 0) {
                                            videoSize.width to videoSize.height
                                        }
                                        else {
                                            videoSize.height to videoSize.width
                                        }
                                // Scale so the video covers the view, cropping the overflow. For
                                // example, a 1920x1080 video (videoAspect≈1.78) in a 1080x1920
                                // view (viewAspect≈0.56) gives scaleX≈3.16 and scaleY=1. In the
                                // reverse case, scaleY=viewAspect/videoAspect.
                                val videoAspect = width.toFloat() / height
                                val viewAspect = measuredWidth.toFloat() / measuredHeight

                                scale.value =
                                        if (videoAspect > viewAspect) {
                                            PointF(videoAspect / viewAspect, 1f)
                                        }
                                        else {
                                            // Example: a 1080x1920 video (0.5625) in a 1080x1080
                                            // view (1.0) gives scaleX=1 and scaleY≈1.78.
                                            PointF(1f, 1f / videoAspect * viewAspect)
                                        }

                                // Reports the oriented video size, the view's measured size, the
                                // applied scale and the duration in milliseconds, or null while
                                // the duration is still unknown.
                                onVideoSize?.invoke(
                                    IntSize(
                                        width,
                                        height
                                    ),
                                    IntSize(measuredWidth, measuredHeight),
                                    scale.value,
                                    player.duration.let {
                                        if (it != C.TIME_UNSET) {
                                            it
                                        }
                                        else {
                                            null
                                        }
                                    }
                                )
                            }
                        })
                    }
                },
                modifier = Modifier.align(Alignment.Center).fillMaxSize(),
                update = {
                    it.timestamp = position

                    transform?.also(it::setTransform)
                }
            )

            // Keyed on Unit, so the player is released once, when this composable leaves the
            // composition.
            DisposableEffect(Unit, {
                onDispose {
                    player.release()
                }
            })

            // Drawn after the video in the same Box, so the image covers it while loading.
            if (loading && imageUrl != null) {
                AsyncImage(imageUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
    }
}
