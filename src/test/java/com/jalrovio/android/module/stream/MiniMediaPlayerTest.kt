package com.jalrovio.android.module.stream

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.LegacyMiniMediaPlayerComponentView
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiniMediaPlayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val env = StreamTestEnvironment()

    @After
    fun tearDown() = env.close()

    private fun shows(text: String) = runCatching { rule.onNodeWithText(text, useUnmergedTree = true).assertExists() }.isSuccess

    private fun awaitUi(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    @Test
    fun playConnectsTheScheduledVenueAndShowsItsError() {
        shadowOf(env.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
        env.internetAvailable()
        // venue-1 is reached over its Wi-Fi, which is off
        (env.context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        env.signIn()
        var opened = false
        rule.mainClock.autoAdvance = false
        rule.setContent { TSXETheme { MiniMediaPlayerComponentView(onClick = { opened = true }) } }
        awaitUi("the scheduled mix") { shows("Stadium mix") }

        rule.onNodeWithTag("Play", useUnmergedTree = true).performClick()
        awaitUi("connection error") { shows("Connection error") }
        assertEquals("venue-1", env.repository.configuredVenueId)
        rule.onNodeWithTag("Close").performClick()
        awaitUi("error dismissed") { !shows("Connection error") }

        rule.onNodeWithTag("Mini Player").performClick()
        assertTrue(opened)
    }

    @Test
    fun legacyPlayerShowsTheScheduledMixAndOpensThePlayer() {
        env.signIn()
        var opened = false
        rule.mainClock.autoAdvance = false
        rule.setContent { TSXETheme { LegacyMiniMediaPlayerComponentView(onClick = { opened = true }) } }
        awaitUi("the scheduled mix") { shows("Stadium mix") && shows("Live audio") }
        rule.onNodeWithTag("Legacy Mini Player").performClick()
        assertTrue(opened)
    }
}
