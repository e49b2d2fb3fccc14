package com.jalrovio.android.module.evdemex.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.gson.JsonParser
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The evdemex graph under the app's evdemex path: each route, as the module's navigator opens it, draws its screen. */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexGraphTest : EvdeMexTest() {

    /**
     * The screens' effects resume on the main thread, as the clock is stepped. With the rule's default unconfined
     * dispatcher, a screen's flow produced on a worker thread (flowOn) resumed its collector there, also when cancelled as
     * the screen left, and the rule sent the snapshot's apply notifications on that thread while the main thread changed
     * a transition's animations (IndexOutOfBounds in Transition.calculateTotalDurationNanos).
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

    @Before
    fun setUp() = showGraph(compose)

    /** Opens [route] (or stays on the start destination) and waits until [text] is drawn. */
    private fun open(route: Route?, text: String) {
        route?.let { compose.runOnUiThread { module.navigate(it) } }
        await {
            compose.mainClock.advanceTimeBy(100)
            compose.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
        }
    }

    @Test
    fun detailsAndGallery() {
        open(null, "Upload video")
        open(EvdeMexRoute.MediaGallery(), "Gallery cta")
    }

    @Test
    fun scheduleAndTimeSlotSelection() {
        open(EvdeMexRoute.Schedule(), "Schedule title")
        open(EvdeMexRoute.TimeSlotSelection(), "Checkout time slot selection title")
    }

    @Test
    fun checkoutPromoCodeAndConfirmation() {
        open(EvdeMexRoute.Checkout(), "Checkout title")
        open(EvdeMexRoute.PromoCodeEntry, "Promo code entry title")
        open(EvdeMexRoute.OrderConfirmation, "Order confirmation title")
    }

    @Test
    fun orderDetailsAirTimesAndKeepsake() {
        val id = "6750a00000000000000000b1"
        server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${realmApp.currentUser!!.id}",
            "status":"SUBMITTED","createdAt":"2026-12-01T10:00:00Z","subtotalCents":2500,"totalCents":2500,
            "items":[{"_id":"6750a00000000000000000b2","productId":"prod-birthday","skuId":"sku-single",
              "status":"APPROVED","quantity":1,"metadata":{}}]}""").asJsonObject)
        open(EvdeMexRoute.PackageAirTimes(id), "Package air times for order $id")
        open(EvdeMexRoute.Keepsake(id), "Keepsake save")
        open(EvdeMexRoute.OrderDetails(id), "Checkout summary title")
    }

    @Test
    fun challengeSubmissionAndThankYou() {
        module.setProductId("prod-challenge")
        open(EvdeMexRoute.ChallengeSubmission, "Challenge checkout cta")
        open(EvdeMexRoute.ChallengeThankYou("fan@example.org"), "Challenge confirmation title")
    }

    @Test
    fun liveStreamAndFullScreen() {
        open(EvdeMexRoute.LiveStream("live-1"), "Livestream modal title")
        open(EvdeMexRoute.LiveStreamFullScreen("live-1"), "Livestream full close")
    }

    @Test
    fun cropAndDecoratorOpenTheirEditors() {
        val video = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
        runBlocking { repository.updateActiveOrder(Order(videoDetails = VideoDetails(localVideoUri = video))) }
        for (route in listOf(EvdeMexRoute.Crop, EvdeMexRoute.Decorator)) {
            compose.runOnUiThread { module.navigate(route) }
            val started = await { compose.mainClock.advanceTimeBy(100); shadowOf(compose.activity).nextStartedActivityForResult }
            assertEquals(VideoEditorActivity::class.java.name, started.intent.component!!.className)
        }
    }

    @Test
    fun previewShowsThe2DPreview() {
        open(EvdeMexRoute.Preview, "Preview cta")
    }
}
