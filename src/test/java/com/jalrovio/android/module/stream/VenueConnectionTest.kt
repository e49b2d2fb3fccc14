/*
 * Tests connecting to a venue through the stream repository and the audio SDK against the backend
 * server, with the test itself playing the device: it grants the permissions, reports internet,
 * gives the location fix and announces the venue network. Most tests follow one order: connect
 * starts collecting the repository's venue flow and waits until the SDK picks the venue network,
 * onAvailable reports that network, advanceUntil moves the clock until mixes arrive, and then the
 * player is driven. The collected mixes and error are shared by connect and the assertions.
 * Teardown releases the player before the SDK is torn down and the environment closed.
 */
package com.jalrovio.android.module.stream

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import com.google.gson.JsonParser
import com.jalrovio.android.module.stream.data.StreamRepository.ConnectionStatus.Connected
import com.jalrovio.android.module.stream.data.StreamRepository.ConnectionStatus.Connecting
import com.jalrovio.android.module.stream.data.StreamRepository.ConnectionStatus.Disconnected
import com.jalrovio.android.module.stream.data.StreamingMix
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenAction
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenPresenter
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.PririToMediaPlayer
import com.pririto.sdk.api.Pririto
import com.pririto.sdk.engine.VenueListTask
import com.pririto.sdk.engine.VenueNetworkManager
import com.pririto.sdk.engine.models.VenueListRequestData
import com.pririto.sdk.engine.PriritoAudioEngine
import com.pririto.sdk.exceptions.PriritoAudioEngineException
import com.pririto.sdk.exceptions.WifiConnectionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

/**
 * Connecting to a venue through StreamRepository and the audio SDK against the server stand-in;
 * the radios (validated internet, the venue network) and the location fix are the device's part, driven here.
 */
@RunWith(RobolectricTestRunner::class)
class VenueConnectionTest {
    /**
     * Created anew for each test in setUp, so every test starts with a fresh server and module.
     */
    private lateinit var env: StreamTestEnvironment
    /**
     * Every list the venue flow emits, in order, across every connect of a test; tests look for
     * any or the last non-empty one.
     */
    private val mixes = mutableListOf<List<StreamingMix>>()
    /**
     * Set by the flow's catch; connect's wait also ends on it, so a refused connection does not
     * time out.
     */
    private var error: Throwable? = null

    @Before
    fun setUp() {
        env = StreamTestEnvironment()
        shadowOf(env.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
        // Reported before any connect, since every test's venue lookup goes through the SDK's
        // network.
        env.internetAvailable()
    }

    @After
    fun tearDown() {
        // the player object outlives the test: it registers its listener again on the next SDK
        PririToMediaPlayer.release()
        Pririto.getInstance().teardown()
        env.close()
    }

    private fun connect(venueId: String) {
        // Must be set before connectVenue runs, which reads the venue to look up from it.
        env.repository.configuredVenueId = venueId
        // launch returns at once; the collection only makes progress while waitFor or advanceUntil
        // idle the main looper.
        CoroutineScope(Dispatchers.Main).launch {
            // play = false connects without starting audio, so tests start playback themselves
            // with PririToMediaPlayer.play(0); catch records a failure instead of letting it
            // escape the coroutine.
            env.repository.connectVenue(play = false).catch { error = it }.collect { mixes += it }
        }
        // Ends as soon as the SDK has chosen the venue's network, before any mixes exist; those
        // come only after the test reports that network available.
        env.waitFor("venue lookup") { Pririto.getInstance().network.venueNetwork?.id == venueId || error != null }
    }

    /** Runs the main looper with the clock moving (metadata is polled every 5 s). */
    private fun advanceUntil(what: String, condition: () -> Boolean) {
        // A wall-clock limit, apart from the virtual time the loop moves forward.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Each round moves the looper's clock 500 ms while only 20 ms of real time pass, so a
            // 5 s metadata poll comes due within ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    @Test
    fun connectingListsTheVenueMixesAndPlaysOne() {
        // A fix inside venue-1's geofence, used by every test that must get past it.
        env.locatedAt(40.75, -73.99)
        // its first mix has no image
        env.server.state.update("StreamMediaSchedule") { items -> items.forEach { it["content"].asJsonObject.remove("imageUrl") } }
        connect("venue-1")
        // Network 2 stands for the venue's network; the environment reports internet on network 1.
        Pririto.getInstance().network.onAvailable(ShadowNetwork.newInstance(2))
        advanceUntil("mixes from the venue's metadata") { mixes.any { it.isNotEmpty() } }
        // The mix without an image is still listed, under the venue's id and index.
        assertEquals(listOf("venue-1@0"), mixes.last { it.isNotEmpty() }.map { it.name })
        assertEquals("venue-1", Pririto.getInstance().player.priritoShow.venue)
        // Listing mixes alone leaves the status at Connecting; it only becomes Connected once
        // playback has started.
        assertEquals(Connecting, env.firstOf(env.repository.connectionStatus()))

        PririToMediaPlayer.play(0)
        advanceUntil("playing") { PririToMediaPlayer.currentState == MediaPlayer.State.Playing }
        assertEquals(Connected, env.firstOf(env.repository.connectionStatus()) { it == Connected })
        PririToMediaPlayer.pause()
        // Paused is matched by type and Playing by equality.
        advanceUntil("stopped") { PririToMediaPlayer.currentState is MediaPlayer.State.Paused }
    }

    @Test
    fun thePlayerConnectsTheVenueShowsItsPlaybackAndDisconnects() {
        env.locatedAt(40.75, -73.99)
        env.signIn()
        env.repository.configuredVenueId = "venue-1"
        val presenter = env.presenter<MediaPlayerScreenPresenter>()
        // An always-on observer keeps the presenter's state active, as a shown screen would.
        presenter.state.observeForever { }
        // Starts the same connection as connect, but through the presenter, after a signed-in
        // user.
        presenter.trigger(MediaPlayerScreenAction.TogglePlay)
        env.waitFor("venue lookup") { Pririto.getInstance().network.venueNetwork?.id == "venue-1" }
        Pririto.getInstance().network.onAvailable(ShadowNetwork.newInstance(2))
        // Waits for both the repository's flag and the SDK show's mixes, which arrive separately.
        advanceUntil("venue's mixes") { env.repository.isVenueConnected && Pririto.getInstance().player.priritoShow?.mixes?.isNotEmpty() == true }

        PririToMediaPlayer.play(0)
        advanceUntil("playing") { PririToMediaPlayer.currentState == MediaPlayer.State.Playing }
        // Waveform, schedule item and listener count only arrive after playback has started, each
        // after its own poll.
        advanceUntil("waveform and schedule") { presenter.lastState.waveFormData.isNotEmpty() && presenter.lastState.scheduleItem != null && presenter.lastState.activeListeners != null }
        assertTrue(presenter.lastState.mediaProgress!! in 0f..1f)
        assertEquals(42L, presenter.lastState.activeListeners)

        presenter.trigger(MediaPlayerScreenAction.Disconnect)
        // Checked with no looper run, so the disconnect takes effect within trigger itself.
        assertFalse(env.repository.isVenueConnected)
        assertEquals(Disconnected, env.firstOf(env.repository.connectionStatus()) { it == Disconnected })
    }

    @Test
    fun aVenueAtCapacityStopsPlayback() {
        env.locatedAt(40.75, -73.99)
        // single() requires the server to hold exactly one venue; giving it a capacity makes the
        // engine stop playback.
        env.server.state.data["venues"].asJsonArray.single().asJsonObject.addProperty("capacity", 10)
        connect("venue-1")
        Pririto.getInstance().network.onAvailable(ShadowNetwork.newInstance(2))
        advanceUntil("mixes") { mixes.any { it.isNotEmpty() } }

        PririToMediaPlayer.play(0)
        var stopped: PriritoAudioEngineException? = null
        advanceUntil("capacity stop") {
            // The elvis keeps the first exception seen, whatever later rounds return.
            stopped = stopped ?: PriritoAudioEngine.getInstance().consumeLastEngineException()
            stopped != null && PririToMediaPlayer.currentState is MediaPlayer.State.Paused
        }
        assertEquals(PriritoAudioEngineException.ErrorSubType.AT_CAPACITY_STOP, stopped!!.subType)
    }

    @Test
    fun theMixEndingWhilePlayingPausesThePlayback() {
        env.locatedAt(40.75, -73.99)
        connect("venue-1")
        Pririto.getInstance().network.onAvailable(ShadowNetwork.newInstance(2))
        advanceUntil("mixes") { mixes.any { it.isNotEmpty() } }

        PririToMediaPlayer.play(0)
        advanceUntil("playing") { PririToMediaPlayer.currentState == MediaPlayer.State.Playing }
        // the mix's schedule ends: the venue's next show has no mixes
        env.server.state.update("StreamMediaSchedule") { it.clear() }
        // Emptying the schedule must pause the running player on a later poll.
        advanceUntil("paused") { PririToMediaPlayer.currentState is MediaPlayer.State.Paused }
    }

    @Test
    fun aDeviceOutsideTheGeofenceIsRefused() {
        // No fix is given yet, so the geofence check cannot finish before the lookup below.
        env.repository.configuredVenueId = "venue-1"
        val presenter = env.presenter<MediaPlayerScreenPresenter>()
        presenter.state.observeForever { }
        presenter.trigger(MediaPlayerScreenAction.TogglePlay)
        env.waitFor("geofence check") { Pririto.getInstance().network.venueNetwork?.id == "venue-1" }
        // about a kilometre from venue-1, outside its 500 m
        env.locatedAt(40.758896, -73.985130)
        env.waitFor("outside-of-range dialog") { presenter.lastState.showOutsideOfRangeDialog }
        assertNull(presenter.lastState.error)
        // The refused venue is not kept waiting to connect.
        assertNull(env.repository.pendingVenueId)
    }

    @Test
    fun aWifiVenueNeedsWifiOn() {
        // A venue reached only over Wi-Fi: one SSID, no carriers.
        env.server.state.data["venues"].asJsonArray.add(JsonParser.parseString("""{"id":"venue-wifi","venue":"Arena","env":"production",
            "network":{"wifis":[{"ssid":"Arena-WiFi"}],"carriers":[]},"autoConnect":false,"recordTime":0}"""))
        (env.context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        connect("venue-wifi")
        env.waitFor("refusal") { error != null }
        assertTrue(error is WifiConnectionException)
        assertTrue(mixes.isEmpty())
        assertEquals(Disconnected, env.firstOf(env.repository.connectionStatus()))
    }

    @Test
    fun aVenueNetworkLostAfterAnEarlierRefusalEndsWithoutThatError() {
        env.server.state.data["venues"].asJsonArray.add(JsonParser.parseString("""{"id":"venue-wifi","venue":"Arena","env":"production",
            "network":{"wifis":[{"ssid":"Arena-WiFi"}],"carriers":[]},"autoConnect":false,"recordTime":0}"""))
        val wifi = env.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = false
        connect("venue-wifi")
        env.waitFor("refusal") { error != null }
        // Reset so the final assertNull covers only the second connection.
        error = null
        wifi.isWifiEnabled = true

        env.locatedAt(40.75, -73.99)
        // A second collector is launched; the first one's flow has already failed.
        connect("venue-1")
        // Kept so onLost below reports the same network that onAvailable announced.
        val network = ShadowNetwork.newInstance(2)
        Pririto.getInstance().network.onAvailable(network)
        advanceUntil("mixes") { mixes.any { it.isNotEmpty() } }
        // the venue's network goes away
        Pririto.getInstance().network.onLost(network)
        shadowOf(Looper.getMainLooper()).idle()
        // The earlier Wi-Fi refusal is not raised again when the later venue's network is lost.
        assertNull(error)
        assertFalse(env.repository.isVenueConnected)
    }

    @Test
    fun aVenueListFetchedWithoutACallbackIsKept() {
        env.repository.initPririto()
        val manager = VenueNetworkManager()
        // Run on the test thread with no callback; the fetched list must still be stored in the
        // manager.
        VenueListTask(manager, VenueListRequestData("YOUR_PRIRITO_CLIENT_ID", true), null).run()
        assertEquals("venue-1", manager.pendingVenueInfo.venueNetworks.single().id)
    }
}
