/*
 * Drives playback in LiveStreamPlaybackService through a MediaBrowserCompat connection and the
 * MediaControllerCompat it yields, while reading player state straight from the injected
 * MediaPlayer. setup must run first: it creates the browser, ties cleanup to the activity
 * lifecycle and starts automatically if the player already reports Playing. start and onStart
 * connect the browser, guarded by the started and connecting flags. A togglePlay issued before the
 * controller exists is stored and replayed once in onConnected.
 */
package com.jalrovio.android.module.stream.mediaplayer

import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.content.ComponentName
import android.media.AudioManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.jalrovio.android.module.stream.mediaplayer.service.LiveStreamPlaybackService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class LiveStreamMediaPlayerController(
    @get:VisibleForTesting var mediaPlayer: MediaPlayer
) {

    /**
     * Needed to build the controller and cleared on destroy, so no destroyed activity is kept.
     */
    private var activity: ComponentActivity? = null

    @VisibleForTesting
    internal var mediaBrowser: MediaBrowserCompat? = null

    /**
     * Records that a caller asked for a connection; onStart reconnects only while this is true.
     */
    private var started = false
    /**
     * Blocks a second connect() while one is in flight; every connection callback resets it so a
     * later attempt can retry.
     */
    private var connecting = false

    /**
     * A toggle that togglePlay could not send, replayed in onConnected and then cleared.
     */
    private var pendingMediaId: Int? = null
    private var pendingToggle = false

    fun setup(activity: ComponentActivity) {
        this.activity = activity
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (started) connectBrowser()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Playback is kept during a configuration change, and started is cleared; the next
                // setup call calls start again if the player still reports Playing.
                if (this@LiveStreamMediaPlayerController.activity?.isChangingConfigurations == true) {
                    // Playback continues across recreation; only the browser connection is released.
                    started = false
                    connecting = false
                    mediaController?.unregisterCallback(controllerCallback)
                    mediaBrowser?.disconnect()
                } else {
                    stop()
                }
                // References are dropped in both branches, so the old activity's browser and
                // controller are never reused.
                this@LiveStreamMediaPlayerController.activity = null
                mediaBrowser = null
                mediaController = null
            }
        })
        this.mediaBrowser =
            MediaBrowserCompat(
                activity,
                ComponentName(activity, LiveStreamPlaybackService::class.java),
                connectionCallback,
                null,
            )
        // The first emitted state decides; if the flow ends without emitting, firstOrNull gives
        // null and nothing starts.
        CoroutineScope(Dispatchers.Main).launch {
            if (isPlaying().firstOrNull() == true) {
                start()
            }
        }
    }

    @VisibleForTesting
    internal var mediaController: MediaControllerCompat? = null

    private val connectionCallback = BrowserConnectionCallback()
    private val controllerCallback = ControllerCallback()

    /**
     * Does nothing when already started, so repeated calls never reconnect.
     */
    fun start() {
        if (!started) {
            started = true
            connectBrowser()
        }
    }

    /**
     * The stop command is sent before unregistering and disconnecting, while the controller can
     * still reach the session.
     */
    fun stop() {
        mediaController?.transportControls?.stop()
        started = false
        connecting = false
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser?.disconnect()
    }

    val currentState get() = mediaPlayer.currentState
    fun state(): Flow<MediaPlayer.State> = mediaPlayer.state
    private fun isPlaying(): Flow<Boolean> = mediaPlayer.state.map { it == MediaPlayer.State.Playing }

    /**
     * With a controller connected, session playing → pause(); not playing with mediaId 5 →
     * playFromMediaId("5"); not playing with no id → play(). Without a controller the request is
     * stored as pending.
     */
    fun togglePlay(mediaId: Int? = null) {
        start()
        var queued = false
        mediaController?.let {
            // A missing playback state counts as STATE_NONE, so it is treated as not playing.
            val isPlaying = (it.playbackState?.state ?: PlaybackStateCompat.STATE_NONE) == PlaybackStateCompat.STATE_PLAYING
            if (isPlaying) {
                mediaController?.transportControls?.let { transportControls ->
                    queued = true
                    transportControls.pause()
                }
            } else {
                // If it's not playing, start from the given mediaId when one is passed
                if (mediaId != null) {
                    mediaController?.transportControls?.let { transportControls ->
                        queued = true
                        transportControls.playFromMediaId(mediaId.toString(), null)
                    }
                }
                if (!queued) {
                    mediaController?.transportControls?.let { transportControls ->
                        queued = true
                        transportControls.play()
                    }
                }
            }
        }
        // queued stays false only when no transport controls were available, e.g. a call made
        // before the connection completes.
        if (!queued) {
            pendingToggle = true
            pendingMediaId = mediaId
        }
    }

    private fun connectBrowser() {
        // Connects only when not yet connected and no attempt is running.
        if (mediaBrowser?.isConnected != true && !connecting) {
            connecting = true
            mediaBrowser?.connect()
            // Makes the hardware volume keys adjust the music stream while this activity is shown.
            activity?.volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    private inner class BrowserConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            connecting = false
            // These early returns keep any pending toggle, so it waits for a later successful
            // connection.
            mediaBrowser ?: return
            val token: MediaSessionCompat.Token? = mediaBrowser?.sessionToken
            token ?: return
            val activity = activity
            activity ?: return
            mediaController = MediaControllerCompat(activity, token)
            MediaControllerCompat.setMediaController(activity, mediaController)
            mediaController!!.registerCallback(controllerCallback)
            if (pendingToggle) {
                // If the session is already playing, the stored toggle is dropped instead of
                // pausing playback. Inside togglePlay, start() does nothing because started is
                // already true.
                if (mediaController!!.playbackState?.state != PlaybackStateCompat.STATE_PLAYING) {
                    togglePlay(pendingMediaId)
                }
            }
            pendingToggle = false
            pendingMediaId = null
        }

        override fun onConnectionFailed() {
            connecting = false
            Timber.e(BrowserConnectionCallback::class.java.name + " connection failed")
        }

        override fun onConnectionSuspended() {
            connecting = false
            Timber.e(BrowserConnectionCallback::class.java.name + " connection suspended")
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}

        /**
         * Only the browser is disconnected; started stays true, so the next onStart reconnects.
         */
        override fun onSessionDestroyed() {
            mediaBrowser?.disconnect()
        }
    }
}
