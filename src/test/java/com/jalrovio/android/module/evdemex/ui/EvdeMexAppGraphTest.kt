/*
 * Opens the evdemex graph through the whole app: the Backend rule serves the app, and each test
 * launches it (the main activity, or the splash with a deeplink intent) and then waits on the
 * activity's navigator until it reports the expected evdemex route. The home tile test also waits
 * for the details screen's text, and the deeplink test seeds the order the route should open on
 * the server before the main activity starts.
 */
package com.jalrovio.android.module.evdemex.ui

import android.content.Intent
import android.net.Uri
import com.google.gson.JsonParser
import com.jalrovio.android.app.start.Backend
import com.jalrovio.android.app.start.click
import com.jalrovio.android.app.start.launchMain
import com.jalrovio.android.app.start.launchSplash
import com.jalrovio.android.app.start.runFor
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import io.realm.kotlin.mongodb.App as RealmApp

/** The app's NavHost opens the evdemex graph from the home tile and from the order deeplink. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class EvdeMexAppGraphTest {
    @get:Rule
    val backend = Backend()

    /**
     * Steps the activity by 100 ms at a time, for at most 300 rounds (about 30 s of running), and
     * stops stepping once the route matches; it gives back the last route either way, so a
     * mismatch shows that route in the assertion.
     */
    private fun MainActivity.awaitRoute(path: String): String? {
        repeat(300) { if (navigator.currentRoute() != path) runFor(100) }
        return navigator.currentRoute()
    }

    @Test
    fun homeTileOpensTheProductDetails() {
        val main = launchMain()
        click(main, "Start")
        assertEquals(EvdeMexRoute.Details.path, main.awaitRoute(EvdeMexRoute.Details.path))
        repeat(50) { if ("Upload video" !in screenText(main)) runFor(100) }
        assertTrue("Upload video" in screenText(main))
    }

    @Test
    fun orderDeeplinkOpensTheOrdersDetails() {
        val id = "6750a00000000000000000c1"
        // The second value is the intent the splash hands on, which is what the main activity
        // below is started with.
        val (_, next) = launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/evdemex/order/$id")).putExtra("resetCount", 4))
        // The order is written after the splash has run, and its realmUserId is the id of the
        // Realm app's current user taken from Koin, so the order's owner is that user.
        backend.server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${GlobalContext.get().get<RealmApp>().currentUser!!.id}",
            "status":"SUBMITTED","createdAt":"2026-12-01T10:00:00Z","items":[]}""").asJsonObject)
        // Started from the splash's intent, so the main activity gets the order deeplink.
        val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
        assertEquals(EvdeMexRoute.OrderDetails.path, main.awaitRoute(EvdeMexRoute.OrderDetails.path))
    }
}
