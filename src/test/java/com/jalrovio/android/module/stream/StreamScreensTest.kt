/*
 * Drives the stream screens through the real MainActivity started by launchMain. It clicks by text
 * or tag and polls with runFor until a route or text shows. Coverage: refusing location on the
 * audio tile leads to a dialog pointing to app settings, while granted permissions open the player
 * and configure the tile's venue network. The events tile opens an overview with upcoming and past
 * tabs that leads to details. The details screen has calendar, map, show-more and CTA actions.
 * Server data is amended before launch. After each test the SDK instance is torn down before the
 * environment closes.
 */
package com.jalrovio.android.module.stream

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import com.google.gson.JsonParser
import com.jalrovio.android.app.start.click
import com.jalrovio.android.app.start.launchMain
import com.jalrovio.android.app.start.runFor
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import com.pririto.sdk.api.Pririto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The stream screens reached from the app's Home, as MainActivity joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class StreamScreensTest {
    private val env = StreamTestEnvironment()
    /**
     * The id of the seeded "Season opener" event, used to open its details directly.
     */
    private val eventId = "6750a0000000000000000046"

    @After
    fun tearDown() {
        Pririto.getInstance().teardown()
        env.close()
    }

    /**
     * Polls up to 50 times for 100 ms each. It returns the current route even without a match, so
     * the caller's assertEquals reports the route actually reached.
     */
    private fun MainActivity.awaitRoute(path: String): String? {
        repeat(50) { if (navigator.currentRoute() != path) runFor(100) }
        return navigator.currentRoute()
    }

    /**
     * Uses the same 50-step budget. On failure the message lists the shown text and the current
     * route.
     */
    private fun MainActivity.awaitText(text: String) {
        repeat(50) { if (text !in screenText(this)) runFor(100) }
        assertTrue("$text not shown in ${screenText(this)} at ${navigator.currentRoute()}", text in screenText(this))
    }

    @Test
    fun audioTileAsksForLocationAndPointsToTheSettingsWhenRefused() {
        val main = launchMain()
        // the tile's image lies in the card, which asks for the permissions before opening the player
        click(main, "Live Stream Image")
        // The shadow records the permission request that the card launched on click.
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(android.Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Answers -1, PackageManager.PERMISSION_DENIED, for every requested permission.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        runFor(500)
        main.awaitText(env.context.getString(R.string.stream_location_unavailable_dialog_title))
        // The dialog opens over Home and no navigation happens.
        assertEquals("app/home", main.navigator.currentRoute())
        click(main, env.context.getString(R.string.stream_location_unavailable_dialog_settings_button))
        // The settings button starts the app-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun audioTileWithLocationOpensThePlayerWhichConnectsTheTilesVenue() {
        // With location granted and internet available, the tile's click goes straight to the
        // player.
        shadowOf(env.context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_WIFI_STATE)
        env.internetAvailable()
        val main = launchMain()
        click(main, "Live Stream Image")
        assertEquals(StreamRoute.MediaPlayer.path, main.awaitRoute(StreamRoute.MediaPlayer.path))
        assertEquals("venue-1", env.repository.configuredVenueId)
        // The venue network is set asynchronously, so it is polled up to 100 times.
        repeat(100) { if (Pririto.getInstance().network.venueNetwork?.id != "venue-1") runFor(100) }
        assertEquals("venue-1", Pririto.getInstance().network.venueNetwork?.id)
    }

    @Test
    fun eventsTileOpensTheOverviewWithItsTabsAndAnEventsDetails() {
        // Adds an EVENT tile to the single seeded schedule, so Home shows its "All events" call to
        // action.
        env.server.state.update("StreamPublishSchedule") { schedules ->
            schedules.single()["tiles"].asJsonArray.add(JsonParser.parseString("""{"_id":"6750a0000000000000000004","title":"Events",
                "ctaText":"All events","type":"SECONDARY","enabled":true,"contentType":"EVENT","order":4,
                "updatedAt":"2026-01-01T00:00:00Z","activeTimePeriods":[]}"""))
        }
        // A past event is added, so the past tab has something to show.
        env.server.state.update("Event") { events ->
            events += JsonParser.parseString("""{"_id":"6750a0000000000000000101","title":"Past final","startTime":"2026-02-01T00:00:00Z",
                "endTime":"2026-03-01T00:00:00Z","activeTimePeriods":[{"type":"ONGOING","startDate":"2026-01-01T00:00:00Z"}]}""").asJsonObject
        }
        val main = launchMain()
        click(main, "All events")
        assertEquals(StreamRoute.EventsOverview.path, main.awaitRoute(StreamRoute.EventsOverview.path))
        main.awaitText("Season opener")
        // The overview first shows the upcoming tab, which leaves out past events.
        assertFalse("Past final" in screenText(main))

        click(main, env.context.getString(R.string.stream_event_overview_past))
        main.awaitText("Past final")
        assertFalse("Season opener" in screenText(main))
        // Switches back to upcoming so the "Season opener" tile can be clicked.
        click(main, env.context.getString(R.string.stream_event_overview_upcoming))
        click(main, "Season opener Tile")
        assertEquals(StreamRoute.EventDetails.path, main.awaitRoute(StreamRoute.EventDetails.path))
        main.awaitText("Gates open at 6 pm")
        main.awaitText("What to expect")
    }

    /**
     * Native graphics are needed so the long body is measured in lines and collapses behind show
     * more.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured in lines only with native graphics
    fun eventDetailsAddToTheCalendarShowTheMapExpandTheBodyAndOpenTheCtaTab() {
        // Adds a CALENDAR info item with an address, and a body of 40 repeated sentences long
        // enough to be cut off.
        env.server.state.update("Event") { events ->
            val event = events.single { it["_id"].asString == eventId }
            event["eventInfo"].asJsonArray.add(JsonParser.parseString("""{"type":"CALENDAR","headline":"June 1","subHeadline":"6 pm","metadata":{"address":"1 Arena Way"}}"""))
            event.add("bodyItems", JsonParser.parseString("""[{"type":"DEFAULT","headline":"What to expect",
                "body":"${(1..40).joinToString(" ") { "Music, games and fireworks all night long." }}"}]"""))
        }
        // Both intents get a resolving handler, so the package manager finds an activity when the
        // screen starts them.
        val calendar = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        // The map intent's data is built the same way the screen builds it, so the two can be
        // compared below.
        val map = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode("1 Arena Way")}"))
        listOf(calendar, map).forEach { intent ->
            shadowOf(env.context.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "handler"; name = "handler.Main" }
            })
        }
        val main = launchMain()
        // Opens the details directly, without going through Home.
        main.navigator.navigate(StreamRoute.EventDetails(eventId))
        main.awaitText("What to expect")

        // Clicking the calendar item's headline starts an insert that carries the event's title
        // and its address as the location.
        click(main, "June 1")
        val insert = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Season opener", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("1 Arena Way", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // Clicking "Arena" starts a view intent with the same geo data as the map intent.
        click(main, "Arena")
        assertEquals(map.data, shadowOf(main).nextStartedActivity.data)

        // The long body offers show more. After expanding, the label switches to show less.
        click(main, env.context.getString(R.string.stream_show_more))
        main.awaitText(env.context.getString(R.string.stream_show_less))

        // The CTA starts a view of the seeded tickets address.
        click(main, "Buy")
        assertEquals(Uri.parse("http://127.0.0.1:8090/tickets"), shadowOf(main).nextStartedActivity.data)
    }
}
