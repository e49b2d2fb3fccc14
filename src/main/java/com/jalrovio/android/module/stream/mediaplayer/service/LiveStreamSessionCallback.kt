/*
 * Handles media-session transport commands for a live stream: play, play by id, prepare, pause and
 * stop, plus the foreground notification. onPlay and onPlayFromMediaId both end in requestFocus.
 * requestFocus calls startPlayback at once when focus is granted, or later through
 * LiveStreamAudioFocusChangeListener when AUDIOFOCUS_GAIN arrives. startPlayback registers one
 * BecomingNoisyReceiver, starts the service, activates the session and plays the current mix.
 * onPause and onStop undo the receiver and focus state, and onStop also cancels the notification
 * collector that showNotification keeps.
 */
package com.jalrovio.android.module.stream.mediaplayer.service

import android.Manifest
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.ImageRequest

import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

import timber.log.Timber

class LiveStreamSessionCallback(
    private val mediaPlayer: MediaPlayer,
    internal val context: Context,
    private val streamRepository: StreamRepository,
    internal val serviceCallback: ServiceCallback
): MediaSessionCompat.Callback() {

    /**
     * Gives this callback control of the hosting service's lifecycle and foreground state, and
     * access to the media session whose isActive flag startPlayback sets and onStop clears.
     */
    interface ServiceCallback {
        val mediaSession: MediaSessionCompat

        fun startForeground(id: Int, notification: Notification)
        fun stopForeground(removeNotification: Boolean)
        fun startService()
        fun stopService()
    }

    /**
     * The single schedule collector started by showNotification; each call cancels and replaces
     * it, and onStop cancels it.
     */
    private var notificationJob: Job? = null

    /**
     * The last request built by requestFocus, kept so onPause and onStop abandon the same object
     * that was registered.
     */
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Assigned when startPlayback registers it and nulled when onPause or onStop unregisters it,
     * so the elvis in startPlayback stops repeated plays from registering a second receiver.
     */
    @VisibleForTesting
    var becomingNoisyReceiver: BecomingNoisyReceiver? = null

    private fun startPlayback() {
        becomingNoisyReceiver = becomingNoisyReceiver ?: BecomingNoisyReceiver().also {
            context.registerReceiver(it, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        }
        serviceCallback.startService()
        serviceCallback.mediaSession.isActive = true
        // With no mix chosen by onPlayFromMediaId or onPrepare, the configured index is played
        // instead; e.g. currentMediaId null and configuredMixIndex 2 plays mix 2.
        if (mediaPlayer.currentMediaId == null) {
            Timber.e("Error playing stream: No mix selected. playing configured mix (${streamRepository.configuredMixIndex})")
        }
        mediaPlayer.play(mediaPlayer.currentMediaId ?: streamRepository.configuredMixIndex)
    }

    private val audioFocusListener = LiveStreamAudioFocusChangeListener()

    private fun requestFocus() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Clears the permanent-loss flag before each new request, so a loss reported for an
        // earlier request does not carry over.
        audioFocusListener.reset()
        val playbackAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        // Accepting delayed gain means the result can be AUDIOFOCUS_REQUEST_DELAYED; playback then
        // starts only when the listener receives AUDIOFOCUS_GAIN. With willPauseWhenDucked, the
        // system reports CAN_DUCK to the listener instead of ducking, and the listener pauses.
        focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(playbackAttributes)
            .setOnAudioFocusChangeListener(audioFocusListener)
            .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
            .setAcceptsDelayedFocusGain(true)
            .setWillPauseWhenDucked(true)
            .build()
        val result = audioManager.requestAudioFocus(focusRequest!!)
        // A failed request does nothing, and a delayed one waits for the listener's
        // AUDIOFOCUS_GAIN.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startPlayback()
        }
    }

    override fun onPlay() {
        // Without a venue connection, focus is requested only after connectVenue emits its first
        // non-empty mix list; take(1) ends the collection after that list. Without fine location
        // permission, or if the flow errors or ends empty, nothing is played.
        if (!streamRepository.isVenueConnected) {
            CoroutineScope(Dispatchers.Main).launch {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED) {
                    streamRepository.connectVenue()
                        .catch { Timber.e(it) }
                        .filter { it.isNotEmpty() }
                        .take(1)
                        .map {
                            // map is used only for this side effect, and the bare collect() below
                            // is what drives it.
                            requestFocus()
                        }
                        .collect()
                }
            }
        } else {
            requestFocus()
        }
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        // A null or non-numeric id, e.g. "abc", selects mix 0, while "3" selects mix 3. Either way
        // playback then waits on focus.
        val mixIndex = mediaId?.toIntOrNull()
        if (mixIndex != null) {
            mediaPlayer.currentMediaId = mixIndex
        } else {
            Timber.e("Invalid mediaId: $mediaId! Playing default mix (0).")
            mediaPlayer.currentMediaId = 0
        }
        requestFocus()
    }

    override fun onPrepare() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED) {
            CoroutineScope(Dispatchers.Main).launch {
                // give up selecting a mix if the venue doesn't deliver one within a second
                withTimeout(1000) {
                    // When the timeout fires, the coroutine is cancelled and currentMediaId stays
                    // unchanged. An index past the list end also leaves it unchanged; e.g.
                    // configuredMixIndex 4 with three mixes selects nothing.
                    streamRepository.connectVenue()
                        .catch { Timber.e(it) }
                        .filter { it.isNotEmpty() }
                        .firstOrNull()?.let { mixes ->
                            mixes.getOrNull(streamRepository.configuredMixIndex ?: 0)?.let { mix ->
                                mediaPlayer.currentMediaId = mix.index
                            }
                        }
                }
            }

        }

    }

    override fun onPause() {
        // The try means a failing unregister is only logged, and the pause still goes ahead.
        try {
            becomingNoisyReceiver?.also {
                context.unregisterReceiver(it)
                becomingNoisyReceiver = null
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }

        // Abandoning focus stops further listener callbacks, so a later AUDIOFOCUS_GAIN cannot
        // call startPlayback after the user has paused.
        focusRequest?.also {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(
                it
            )
        }
        mediaPlayer.pause()
        // false keeps the notification visible while the service leaves the foreground state.
        serviceCallback.stopForeground(false)
    }

    /**
     * Does the same receiver and focus teardown as onPause. It then cancels the notification
     * collector, deactivates the session, releases the player rather than pausing it, and stops
     * the service.
     */
    override fun onStop() {
        notificationJob?.cancel()
        try {
            becomingNoisyReceiver?.also {
                context.unregisterReceiver(it)
                becomingNoisyReceiver = null
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }

        focusRequest?.also {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(
                it
            )
        }
        serviceCallback.mediaSession.isActive = false
        mediaPlayer.release()
        serviceCallback.stopService()
    }

    /**
     * isPlaying is fixed for the whole collection. Every schedule item the flow emits rebuilds the
     * notification with that value until the next call replaces the job.
     */
    fun showNotification(isPlaying: Boolean) {
        notificationJob?.cancel()
        notificationJob = CoroutineScope(Dispatchers.Main).launch {
            streamRepository.currentScheduleItem()
                .cancellable()
                .collect { item ->
                    val notificationAction = ForegroundNotificationAction(
                        isPlaying,
                        this@LiveStreamSessionCallback,
                        item
                    )
                    // With an image URL, notificationAction runs from onSuccess, or from onError
                    // with a null bitmap. Without one, it runs at once with a null bitmap.
                    item?.content?.imageUrl?.let { imageUrl ->
                        launch {
                            val imageLoader  = Coil.imageLoader(context)
                            val request = ImageRequest.Builder(context)
                                .data(imageUrl)
                                .target(
                                    onStart = { placeholder -> },
                                    onError = { error -> notificationAction(null) },
                                    onSuccess = { result: Drawable ->
                                        val bitmap = (result as BitmapDrawable).bitmap
                                        notificationAction(bitmap)
                                    }
                                )
                                .build()
                            // execute suspends until the load finishes, and its result reaches the
                            // notification only through the target callbacks above.
                            imageLoader.execute(request)
                        }
                    } ?: notificationAction(null)
            }
        }
    }

    /**
     * Pauses when the output is about to become noisy, for example when headphones are unplugged.
     * It leaves the receiver, focus and service as they are, so a later focus gain can resume
     * playback.
     */
    inner class BecomingNoisyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                mediaPlayer.pause()
            }
        }
    }

    /**
     * Pauses on every kind of focus loss, whether transient, duckable or permanent, and resumes on
     * gain through startPlayback. That resume covers both a delayed grant and a return after a
     * transient loss.
     */
    inner class LiveStreamAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener {
        private var pendingPause = false

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    mediaPlayer.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    mediaPlayer.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    // A permanent loss pauses on its first report, which also sets pendingPause;
                    // it stays set until reset() runs at the next focus request.
                    if (pendingPause) {
                        mediaPlayer.pause()
                    } else {
                        pendingPause = true
                        mediaPlayer.pause()
                    }
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // startPlayback also re-registers the noisy receiver if a pause removed it,
                    // and replays currentMediaId.
                    startPlayback()
                }
            }
        }

        fun reset() {
            pendingPause = false
        }
    }
}
