/*
 * Hosts the media session that exposes the injected MediaPlayer to the system and to media
 * controllers. onCreate() creates the notification channel, builds the session with its callback,
 * transport flags, initial actions, token and launch activity, then starts collecting player
 * states. Each distinct Disabled, Paused or Playing state rewrites the session's playback state
 * and asks the callback to refresh the notification. Media-button intents delivered to
 * onStartCommand() are passed to the session. The callback drives the service's own start and stop
 * through the ServiceCallback methods.
 */
package com.jalrovio.android.module.stream.mediaplayer.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class LiveStreamPlaybackService : MediaBrowserServiceCompat(), KoinComponent,
    LiveStreamSessionCallback.ServiceCallback {

    /**
     * Both lazies are first read in onCreate(), so Koin resolution happens there and not at
     * construction.
     */
    private val streamRepositoryLazy = inject<StreamRepository>(qualifier = KOIN_QUALIFIER)
    private val mediaPlayerLazy = inject<MediaPlayer>(qualifier = KOIN_QUALIFIER)

    /**
     * Assigned in onCreate(); onStartCommand() and onDestroy() rely on it already being set.
     */
    override lateinit var mediaSession: MediaSessionCompat

    private var stateJob: Job? = null

    @VisibleForTesting
    fun createMediaSession(): MediaSessionCompat {
        // Uses baseContext, which is only available once the service is attached, so this is
        // called from onCreate().
        return MediaSessionCompat(baseContext, "TSXE Pririto session")
    }

    @VisibleForTesting
    fun getCallback(
            mediaPlayer: MediaPlayer,
            context: Context,
            repository: StreamRepository
    ): LiveStreamSessionCallback = LiveStreamSessionCallback(
            mediaPlayer = mediaPlayer,
            streamRepository = repository,
            context = context,
            serviceCallback = this
    )

    override fun onCreate() {
        super.onCreate()
        // The resolved instance is discarded; only the resolution itself happens here, before the
        // player and repository are used.
        get<StreamModule>()
        // The channel that NotificationUtil posts the player notification on
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(getString(R.string.stream_channel_notification_id), NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.stream_player_default_title))
                .build()
        )
        val mediaPlayer = mediaPlayerLazy.value
        val callback = getCallback(
                mediaPlayer = mediaPlayer,
                context = baseContext,
                repository = streamRepositoryLazy.value
        )

        // The session is fully configured before its token is published to browser clients.
        mediaSession = createMediaSession().apply {
            setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            // This initial action set is broader than the ones written later; the first state
            // update replaces it with the narrower sets below.
            setPlaybackState(
                    PlaybackStateCompat.Builder()
                            .setActions(
                                    //Play/Pause
                                    PlaybackStateCompat.ACTION_STOP or
                                            PlaybackStateCompat.ACTION_PAUSE or
                                            PlaybackStateCompat.ACTION_PLAY or
                                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                                            PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                                            PlaybackStateCompat.ACTION_PLAY_FROM_URI or
                                            PlaybackStateCompat.ACTION_PREPARE or
                                            PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
                                            PlaybackStateCompat.ACTION_PREPARE_FROM_URI
                            )
                            .build()
            )
            setCallback(
                    callback
            )
            // MediaBrowserServiceCompat allows its session token to be set only once; a second
            // assignment throws.
            setInternalSessionToken(this)

            // If the package has no launch intent, no session activity is set; FLAG_IMMUTABLE is
            // required for PendingIntents on recent Android versions.
            packageManager?.getLaunchIntentForPackage(packageName)?.let {
                setSessionActivity(PendingIntent.getActivity(
                        baseContext, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                ))
            }
        }

        // Runs on Main, so session updates and notification calls happen on the main thread;
        // distinctUntilChanged skips consecutive equal states.
        stateJob = CoroutineScope(Dispatchers.Main).launch {
            mediaPlayerLazy.value.state
                    .distinctUntilChanged()
                    .collect(object : FlowCollector<MediaPlayer.State> {
                        override suspend fun emit(value: MediaPlayer.State) {
                            // Disabled and Paused both map to STATE_PAUSED and keep ACTION_STOP;
                            // any other state leaves the session and notification unchanged.
                            if (value is MediaPlayer.State.Disabled ||
                                    value is MediaPlayer.State.Paused
                            ) {
                                mediaSession.setPlaybackState(
                                        PlaybackStateCompat.Builder()
                                                .setActions(
                                                        PlaybackStateCompat.ACTION_PLAY_PAUSE or
                                                                PlaybackStateCompat.ACTION_PLAY or
                                                                PlaybackStateCompat.ACTION_PAUSE or
                                                                PlaybackStateCompat.ACTION_STOP
                                                )
                                                .setState(
                                                        PlaybackStateCompat.STATE_PAUSED,
                                                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                                                        1.0f
                                                )
                                                .build()
                                )

                                callback.showNotification(isPlaying = false)
                            } else if (value is MediaPlayer.State.Playing) {
                                // Playing offers the same actions without ACTION_STOP.
                                mediaSession.setPlaybackState(
                                        PlaybackStateCompat.Builder()
                                                .setActions(
                                                        PlaybackStateCompat.ACTION_PLAY_PAUSE or
                                                                PlaybackStateCompat.ACTION_PLAY or
                                                                PlaybackStateCompat.ACTION_PAUSE
                                                )
                                                .setState(
                                                        PlaybackStateCompat.STATE_PLAYING,
                                                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                                                        1.0f
                                                )
                                                .build()
                                )

                                callback.showNotification(isPlaying = true)
                            }
                        }
                    })
        }
    }

    override fun onDestroy() {
        // Cancelling the collection first keeps it from writing to the session after release().
        stateJob?.cancel()
        mediaSession.release()
        super.onDestroy()
    }

    /** The notification's buttons reach the session as media-button intents through MediaButtonReceiver. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Dispatches any media-button key event in the intent to the session's callback.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onGetRoot(
            clientPackageName: String,
            clientUid: Int,
            rootHints: Bundle?
    ): BrowserRoot {
        // Returns a root for every client, with no package or uid check and no extras.
        return BrowserRoot(
                MEDIAPLAYER_CONTENT_ROOT,
                null
        )
    }

    override fun onLoadChildren(
            parentId: String,
            result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Sends null rather than a list, for every parentId.
        result.sendResult(null)
    }

    @VisibleForTesting
    fun setInternalSessionToken(mediaSessionCompat: MediaSessionCompat) {
        sessionToken = mediaSessionCompat.sessionToken
    }

    override fun startService() {
        val intent = Intent(applicationContext, LiveStreamPlaybackService::class.java)
        // On Android 8.0 and later, a service started this way must call startForeground within
        // the system time limit; this method does not call it.
        ContextCompat.startForegroundService(applicationContext, intent)
    }

    override fun stopService() {
        // Passing true also removes the foreground notification before the service stops itself.
        stopForeground(true)
        stopSelf()
    }
}
