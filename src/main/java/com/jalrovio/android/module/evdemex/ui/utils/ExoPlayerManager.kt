/*
 * Wraps one ExoPlayer that can be shared by several texture views. It creates the player lazily,
 * loads a URI and loops playback, either when the media ends or, through a frame metadata
 * listener, once a chosen end position is rendered. Video size comes from player callbacks and
 * view size from the texture view; once both are positive, a base scale is computed and passed to
 * the registered update callback. Every size or scale assignment also emits a snapshot on the
 * properties flow. A view counter makes release tear the player down only when it is called with
 * exactly one view counted.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.view.TextureView
import androidx.compose.ui.unit.IntSize
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.video.VideoFrameMetadataListener
import com.google.android.exoplayer2.video.VideoSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExoPlayerManager(val context: Context) {
    var player: ExoPlayer? = null
    var playerView: ExoPlayerTextureView? = null
    var videoFrameMetadataListener: VideoFrameMetadataListener? = null
    var currentUri: Uri? = null
    var currentVolume: Float = 0f
    var baseScale: PointF = PointF(1f, 1f)
        set(value) {
            field = value
            // Each of these setters launches a main-thread coroutine that reads all three fields
            // when it runs, so the emitted snapshot shows the latest values, not necessarily the
            // one just assigned.
            CoroutineScope(Dispatchers.Main).launch {
                propertiesFlow.emit(Properties(baseScale, viewSize, videoSize))
            }
        }
    var videoSize: IntSize = IntSize.Zero
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Main).launch {
                propertiesFlow.emit(Properties(baseScale, viewSize, videoSize))
            }
        }
    var viewSize: IntSize = IntSize.Zero
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Main).launch {
                propertiesFlow.emit(Properties(baseScale, viewSize, videoSize))
            }
        }
    /**
     * Starts with identity scale and zero sizes, the same state release() restores.
     */
    private val propertiesFlow = MutableStateFlow(Properties(PointF(1f, 1f), IntSize.Zero, IntSize.Zero))
    val properties: Flow<Properties> = propertiesFlow
    /**
     * initializePlayerView raises this and release lowers it; teardown happens only when release
     * sees exactly 1.
     */
    var initializedViewsCount = 0
    var playerState = ExoPlayerState.IDLE
    var onUpdateLambda: ((currentVideoSize: IntSize, currentViewSize: IntSize, scale: PointF, duration: Long?) -> Unit)? =
        null

    fun setVideoFrameMetadataListener(startPosition: Long, endPosition: Long, handler: Handler) {
        // Removes any previous listener so only one loop range is active at a time.
        videoFrameMetadataListener?.also {
            player?.clearVideoFrameMetadataListener(it)
        }
        // Once a frame past the end position (ms) is rendered, seek back to the start position
        videoFrameMetadataListener = VideoFrameMetadataListener { presentationTimeUs, releaseTimeNs, format, mediaFormat ->
            if (presentationTimeUs >= endPosition * 1000) {
                // The seek is posted to the given handler so it runs on that handler's thread and
                // not inside the frame callback.
                handler.post {
                    player?.seekTo(startPosition)
                }
            }
        }
        // Attached only if a player exists at this moment.
        player?.setVideoFrameMetadataListener(videoFrameMetadataListener!!)
        // Runs only when a video size is already known; the scale is recomputed twice, after 100
        // ms and 600 ms.
        if (videoSize.height > 0 && videoSize.width > 0) {
            // Re-apply the sizes after the view had time to settle
            CoroutineScope(Dispatchers.Main).launch {
                delay(100)
                propagateVideoViewSizeChanges()
                delay(500)
                propagateVideoViewSizeChanges()
            }
        }
    }

    fun createPlayer() {
        playerState = ExoPlayerState.INITIALIZING
        // Exact seek parameters make loop seeks land on the requested position instead of a nearby
        // sync frame.
        player = ExoPlayer.Builder(context).setSeekParameters(SeekParameters.EXACT).build().also {
            it.playWhenReady = true
        }
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // When playback ends, it restarts from the current view's startPosition, so the
                // media loops even without the frame listener.
                if (playbackState == Player.STATE_ENDED) {
                    playerView?.also {
                        player?.seekTo(it.startPosition)
                    }
                    player?.playWhenReady = true
                }
            }

            override fun onVideoSizeChanged(newVideoSize: VideoSize) {
                super.onVideoSizeChanged(newVideoSize)
                videoSizeChanged(newVideoSize)
            }
        })
        playerView?.player = player
    }

    fun initializePlayerView(
        viewContext: Context,
        uri: Uri?,
        onUpdate: ((currentVideoSize: IntSize, currentViewSize: IntSize, scale: PointF, duration: Long?) -> Unit)?
    ): TextureView {
        // Detaches the previous view from the player before a new view replaces it.
        player?.clearVideoTextureView(playerView)
        initializedViewsCount++
        onUpdateLambda = onUpdate
        // A new URI clears the existing player's items or creates a player if none exists; the
        // same URI only pauses. A null URI clears items. currentUri is not updated here.
        uri?.also {
            if (it != currentUri) {
                player?.clearMediaItems() ?: createPlayer()
            } else {
                player?.pause()
            }
        } ?: player?.clearMediaItems()

        // The view reports its size changes through textureViewSizeChanged.
        playerView = ExoPlayerTextureView(viewContext, player) {
            textureViewSizeChanged(it)
        }
        player?.setVideoTextureView(playerView)
        return playerView!!
    }

    fun prepareMedia(uri: Uri) {
        // A different URI replaces the media, while the same URI only resumes; in both cases a
        // missing player is created first.
        if (uri != currentUri) {
            currentUri = uri
            player?.run {
                clearMediaItems()
                playWhenReady = true
            } ?: createPlayer()
        } else {
            player?.run {
                playWhenReady = true
            } ?: createPlayer()
        }
        currentUri?.also {
            player?.setMediaItem(MediaItem.fromUri(it))
            player?.setVideoTextureView(playerView)
            player?.prepare()
        }
        if (player != null) {
            // State becomes ACTIVE only if a player exists.
            playerState = ExoPlayerState.ACTIVE
        }
    }

    fun propagateVideoViewSizeChanges() {
        if (viewSize.width > 0 && viewSize.height > 0 && videoSize.width > 0 && videoSize.height > 0) {
            // Landscape example: 1920x1080 video in a 1000x500 view gives (1.78, 2.0). Portrait
            // example: 1080x1920 video in the same view gives x = 1 and y = 1.78 / 2.0 ≈ 0.89.
            // Assigning baseScale also emits on the flow.
            baseScale = if (videoSize.width > videoSize.height) {
                PointF(
                    videoSize.width.toFloat() / videoSize.height.toFloat(),
                    viewSize.width.toFloat() / viewSize.height.toFloat()
                )
            } else {
                val videoAspectRatio = videoSize.height.toFloat() / videoSize.width.toFloat()
                val viewAspectRatio = viewSize.height.toFloat() / viewSize.width.toFloat()
                PointF(1f, videoAspectRatio / viewAspectRatio)
            }
            onUpdateLambda?.invoke(
                videoSize,
                viewSize,
                baseScale,
                player?.duration.let { if (it == C.TIME_UNSET) null else it }
            )
        }
    }

    data class Properties(val baseScale: PointF, val viewSize: IntSize, val videoSize: IntSize)

    fun release() {
        /**
         * Order of teardown: stop, clear items, detach the view, release, then reset the fields
         * and null the references.
         */
        if (initializedViewsCount == 1) {
            playerState = ExoPlayerState.DISPOSING
            player?.stop()
            player?.clearMediaItems()
            player?.clearVideoTextureView(playerView)
            player?.release()
            currentVolume = 0f
            baseScale = PointF(1f, 1f)
            videoSize = IntSize.Zero
            viewSize = IntSize.Zero
            currentUri = null
            player = null
            playerView = null
            playerState = ExoPlayerState.IDLE
        }
        /**
         * The counter is lowered on every call, including when no teardown happened.
         */
        initializedViewsCount--
    }

    fun textureViewSizeChanged(newViewSize: IntSize) {
        // Zero-sized layouts are ignored, and the scale is recomputed only once a video size is
        // known.
        if (newViewSize.width > 0 && newViewSize.height > 0) {
            viewSize = IntSize(
                newViewSize.width,
                newViewSize.height
            )
        }
        if (videoSize != IntSize.Zero && (newViewSize.width > 0 && newViewSize.height > 0)) {
            propagateVideoViewSizeChanges()
        }
    }

    fun videoSizeChanged(newVideoSize: VideoSize) {
        // Ignored when no view exists. Width and height are swapped for a 90 or 270 degree
        // unapplied rotation, so 1920x1080 at 90 becomes 1080x1920.
        playerView?.also {
            val unappliedRotationDegrees = newVideoSize.unappliedRotationDegrees
            this.videoSize = IntSize(
                if (unappliedRotationDegrees % 180 == 0) newVideoSize.width else newVideoSize.height,
                if (unappliedRotationDegrees % 180 == 0) newVideoSize.height else newVideoSize.width
            )
            // The view size is taken from the view's measured size only once the view has been
            // laid out.
            if (it.measuredWidth > 0 && it.measuredHeight > 0) {
                viewSize = IntSize(
                    it.measuredWidth,
                    it.measuredHeight
                )
                propagateVideoViewSizeChanges()
            }
        }
    }
}
