package com.jalrovio.android.module.stream

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.media.MediaBrowserServiceCompat
import com.jalrovio.android.app.start.click
import com.jalrovio.android.app.start.launchMain
import com.jalrovio.android.app.start.runFor
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.PririToMediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.service.LiveStreamPlaybackService
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.LegacyMiniMediaPlayerComponentView
import com.pririto.sdk.api.Pririto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

/** The mini player: Home's from the app's start, on the seed's venue-1, and the legacy one. */
@RunWith(RobolectricTestRunner::class)
class MiniMediaPlayerTest {
    private val env = StreamTestEnvironment()

    @Before
    fun setUp() {
        // The button's loading animation asks for every frame: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true)
        shadowOf(env.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
        env.internetAvailable()
        // the device is at venue-1
        env.locatedAt(40.75, -73.99)
    }

    @After
    fun tearDown() {
        // The player object isn't released: one test plays here, and its Disabled state would start the loading
        // animation again.
        Pririto.getInstance().teardown()
        env.close()
        // Frames run as usual again, and Compose's pending dispatch with them, before the next test.
        ShadowChoreographer.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun playPlaysTheSeededMixWithItsNotificationUntilStopped() {
        // the system binds the media browser to the playback service
        val service = Robolectric.buildService(LiveStreamPlaybackService::class.java).create().get()
        shadowOf(env.context).setComponentNameAndServiceForBindService(
            ComponentName(env.context, LiveStreamPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        shadowOf(env.context.packageManager).setPackagesForUid(android.os.Process.myUid(), env.context.packageName)
        val main = launchMain()

        click(main, "Play")
        assertEquals("venue-1", env.repository.configuredVenueId)
        // the radio answers the venue's network request
        repeat(100) { if (Pririto.getInstance().network.venueNetwork?.id != "venue-1") runFor(100) }
        Pririto.getInstance().network.onAvailable(ShadowNetwork.newInstance(2))
        repeat(150) { if (PririToMediaPlayer.currentState != MediaPlayer.State.Playing) runFor(100) }
        assertEquals(MediaPlayer.State.Playing, PririToMediaPlayer.currentState)
        assertEquals(0, PririToMediaPlayer.currentMediaId)
        assertEquals("venue-1", Pririto.getInstance().player.priritoShow.venue)
        assertEquals("Stadium mix", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        // the player shows it: its button is Stop now
        click(main, "Stop")
        // its pulse fades out within the test: Compose's dispatch left pending at its end stalls later tests
        runFor(1000)
        assertTrue(PririToMediaPlayer.currentState is MediaPlayer.State.Paused)
    }

    @Test
    fun playWithTheRadiosOffShowsTheConnectionErrorUntilClosed() {
        val main = launchMain()
        // the device's Wi-Fi and cellular radios are off
        (env.context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        shadowOf(env.context.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val error = env.context.getString(R.string.stream_venue_connection_error_title)

        click(main, "Play")
        repeat(100) { if (error !in screenText(main)) runFor(100) }
        assertTrue(error in screenText(main))
        click(main, "Close")
        assertFalse(error in screenText(main))
    }

    @Test
    fun legacyPlayerShowsTheScheduledMixAndOpensThePlayer() {
        env.signIn()
        var opened = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { TSXETheme { LegacyMiniMediaPlayerComponentView(onClick = { opened = true }) } }
        repeat(150) { if ("Stadium mix" !in screenText(activity)) runFor(100) }
        assertTrue(screenText(activity).containsAll(listOf("Stadium mix", "Live audio")))
        click(activity, "Legacy Mini Player")
        assertTrue(opened)
    }
}
