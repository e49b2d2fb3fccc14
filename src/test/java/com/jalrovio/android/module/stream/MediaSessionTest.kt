/*
 * Exercises the playback service and its media session under Robolectric. A service built by hand
 * is set as the bind target, so the controller's media browser connects to that exact instance,
 * much as the system would bind it. An activity is then registered with the module, and the
 * session token handed to it is compared with the service's. Playback is started through the
 * transport controls. The tests check the active session, the current media id, the foreground
 * notification and its channel, that recreating the activity keeps the session active, and that a
 * permanent audio focus loss pauses the player once.
 */
package com.jalrovio.android.module.stream

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.activity.ComponentActivity
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat
import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.PririToMediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.service.LiveStreamPlaybackService
import com.jalrovio.android.module.stream.mediaplayer.service.LiveStreamSessionCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaSessionTest {
    private val env = StreamTestEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun theRegisteredActivityDrivesThePlaybackServiceAndItsNotification() {
        env.signIn()
        // the media browser binds to the service as the system would
        val service = Robolectric.buildService(LiveStreamPlaybackService::class.java).create().get()
        // Robolectric hands this binder to any bindService for the component. That is what makes
        // the sessionToken comparison below meaningful.
        shadowOf(env.context).setComponentNameAndServiceForBindService(
            ComponentName(env.context, LiveStreamPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        // Maps the test's uid to this app's package, so package lookups by the caller's uid
        // succeed while the browser connects.
        shadowOf(env.context.packageManager).setPackagesForUid(android.os.Process.myUid(), env.context.packageName)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Gives the module the activity that receives the media controller.
        env.module.registerActivity(activity)

        // the controller connects its media browser to the service and hands the session to the activity
        val controller = GlobalContext.get().get<LiveStreamMediaPlayerController>(KOIN_QUALIFIER)
        // The connection completes asynchronously, so the token is awaited rather than read
        // straight away.
        controller.start()
        env.waitFor("session token") { MediaControllerCompat.getMediaController(activity)?.sessionToken == service.sessionToken }
        // Media id "0" must become the player's current media id 0, as asserted below.
        MediaControllerCompat.getMediaController(activity).transportControls.playFromMediaId("0", null)
        env.waitFor("active session") { service.mediaSession.isActive }
        assertEquals(0, controller.mediaPlayer.currentMediaId)
        // Starting playback also starts the service by intent. The shadow records that start.
        assertEquals(LiveStreamPlaybackService::class.java.name, shadowOf(env.context).nextStartedService.component!!.className)

        // posted once the seeded artwork has loaded
        env.waitFor("notification") { shadowOf(service).lastForegroundNotification != null }
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Stadium mix", notification.extras.getString(Notification.EXTRA_TITLE))
        val notifications = env.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification's channel must already be created in the notification manager.
        assertNotNull(notifications.getNotificationChannel(notification.channelId))
    }

    @Test
    fun recreatingTheActivityKeepsTheSessionPlaying() {
        env.signIn()
        val service = Robolectric.buildService(LiveStreamPlaybackService::class.java).create().get()
        shadowOf(env.context).setComponentNameAndServiceForBindService(
            ComponentName(env.context, LiveStreamPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        shadowOf(env.context.packageManager).setPackagesForUid(android.os.Process.myUid(), env.context.packageName)
        val activityController = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        env.module.registerActivity(activityController.get())
        GlobalContext.get().get<LiveStreamMediaPlayerController>(KOIN_QUALIFIER).start()
        env.waitFor("session token") { MediaControllerCompat.getMediaController(activityController.get())?.sessionToken == service.sessionToken }
        MediaControllerCompat.getMediaController(activityController.get()).transportControls.playFromMediaId("0", null)
        env.waitFor("active session") { service.mediaSession.isActive }

        // the screen rotates: the activity is destroyed and created again, and registers itself as MainActivity does
        activityController.recreate()
        env.module.registerActivity(activityController.get())
        // Runs the main-thread work posted during recreation before the session is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.mediaSession.isActive)
    }

    @Test
    fun anotherAppTakingTheAudioFocusPausesPlayback() {
        var pauses = 0
        // Class delegation forwards every other call to PririToMediaPlayer and only counts
        // pause().
        val player = object : MediaPlayer by PririToMediaPlayer {
            override fun pause() { pauses++ }
        }
        val service = Robolectric.buildService(LiveStreamPlaybackService::class.java).create().get()
        // The callback is built directly, without a browser connection.
        val callback = LiveStreamSessionCallback(player, env.context, env.repository, service)
        // the system reports the permanent loss once
        callback.LiveStreamAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // A single loss must cause exactly one pause.
        assertEquals(1, pauses)
    }
}
