/*
 * Drives three screens directly as composables, not through the navigation graph. The screens are
 * product details (upload, order history, sold-out fallback), order details with refunds, and
 * challenge submission. Each test first seeds the fake server through server.state or sets the
 * module's product id, then sets content. It then waits up to 20 seconds for a text or tag before
 * acting, because the data arrives asynchronously. The two details tests register this test's
 * module in Koin before composing, while the order-details and submission tests do not.
 */
package com.jalrovio.android.module.evdemex.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.gson.JsonParser
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsTrackEventType
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.ui.screen.challenge.submission.SubmissionScreenView
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.annotation.Config

/** Product details, order details and challenge submission as the graph draws them (on a tall screen). */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexDetailsScreensTest : EvdeMexTest() {

    /**
     * No dispatcher is passed, so the rule uses its default one; each test supplies its own
     * content through setContent.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Polls the merged semantics tree until some node's text matches exactly, and fails after
     * 20000 ms. fetchSemanticsNodes is used instead of an assertion, so an empty result while
     * loading is not an error.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Same polling as waitForText, but it matches a test tag.
     */
    private fun waitForTag(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /** A cancelled single play of the birthday product, refunded in full after a cancelled refund. */
    private fun refundedOrder(): String {
        // The same id is stored as the order's _id and returned, so the caller opens exactly this
        // record.
        val id = "6750a00000000000000000a1"
        // Stores one order owned by the logged-in realm user; currentUser!! throws if no user is
        // logged in. Of the two refunds, only the succeeded one of 2500 cents is expected to be
        // listed, as $25.00. The canceled 900-cent one is expected to be left out.
        server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${realmApp.currentUser!!.id}",
            "status":"CANCELLED","createdAt":"2026-12-01T10:00:00Z","subtotalCents":2500,"totalCents":2500,
            "paymentDetails":{"_id":"6750a00000000000000000a2","paymentStatus":"CAPTURED",
              "refunds":[{"amountCents":900,"createdAt":"2026-12-02T15:00:00Z","providerStatus":"canceled"},
                {"amountCents":2500,"createdAt":"2026-12-02T15:00:00Z","providerStatus":"succeeded"}]},
            "items":[{"_id":"6750a00000000000000000a3","productId":"prod-birthday","skuId":"sku-single",
              "status":"CANCELLED","quantity":1,"metadata":{}}]}""").asJsonObject)
        return id
    }

    @Test
    fun detailsOfferTheUploadAndSwitchToTheOrderHistory() {
        // Called before any server.state edit or setContent, so the catalog the screens read is
        // already there.
        products()
        // the app registers the module itself, as screen tracking looks it up
        loadKoinModules(module { single { this@EvdeMexDetailsScreensTest.module } })
        // The details screen takes its product from the module, so the id is set before composing.
        module.setProductId("prod-birthday")
        compose.setContent { DetailsScreenView() }
        waitForText("Upload video")
        compose.onNodeWithText("Upload video").performClick()
        // tracked is read right after the click with no wait, so the CTA event is expected to be
        // recorded within the click itself.
        assertTrue(AnalyticsTrackEventType.TRACK_UPLOAD_VIDEO in tracked)

        // Scrolled into view first, so the click lands on a laid-out node.
        compose.onNodeWithText("Order history").performScrollTo().performClick()
        compose.onNodeWithTag("Evdemex Order History Screen").assertExists()
    }

    @Test
    fun aSoldOutProductOffersItsFallbackProduct() {
        products()
        // Edits the catalog that products() seeded; first throws NoSuchElementException if either
        // product is missing. The birthday product gets the challenge product as its fallback. The
        // challenge product gets the short description that the alert text and its button quote.
        server.state.update("ProductCatalog") { list ->
            list.first { it["productId"].asString == "prod-birthday" }["metadata"].asJsonObject.addProperty("fallbackProductId", "prod-challenge")
            list.first { it["productId"].asString == "prod-challenge" }["metadata"].asJsonObject.addProperty("shortDescription", "Best move")
        }
        // Both the single and the bundle inventories are sold out, so the CTA shows its sold-out
        // label.
        for (inventory in listOf("ScheduleInventory", "ScheduleInventoryBundle")) {
            server.state.update(inventory) { list -> list.forEach { it.addProperty("status", "SOLD_OUT") } }
        }
        loadKoinModules(module { single { this@EvdeMexDetailsScreensTest.module } })
        module.setProductId("prod-birthday")
        compose.setContent { DetailsScreenView() }
        waitForText("Details cta sold out")
        compose.onNodeWithText("Details cta sold out").performClick()
        // the alert names the fallback product it switches to
        compose.onNodeWithText("15 seconds of fame is sold out. Try Best move.").assertExists()
        // Accepting the alert is expected to make the fallback id the repository's current
        // product.
        compose.onNodeWithText("Try Best move").performClick()
        assertEquals("prod-challenge", repository.currentProductId)
    }

    @Test
    fun orderDetailsShowTheRefundsOfACancelledOrder() {
        products()
        val orderId = refundedOrder()
        // The screen gets the order id directly, with null as its second argument.
        compose.setContent { OrderDetailsView(orderId, null) }
        // Rows are tagged by index from 0; waiting on row 0 covers the asynchronous order load.
        waitForTag("Refund Item Amount 0")
        compose.onNodeWithText("Order details refund issued").assertExists()
        // only refunds that went through are listed
        compose.onNodeWithTag("Refund Item Amount 0").assertTextEquals("$25.00")
        // Row 1 being absent shows the list holds exactly one refund.
        compose.onNodeWithTag("Refund Item Amount 1").assertDoesNotExist()
    }

    @Test
    fun submissionAsksForTheTermsBeforeItSubmits() {
        products()
        module.setProductId("prod-challenge")
        // No email is entered and the terms box is not ticked before the CTA is tapped.
        compose.setContent { SubmissionScreenView() }
        compose.onNodeWithText("Challenge checkout cta").performClick()
        // Waits because validation publishes its error through state; assertIsDisplayed then also
        // requires the error to be visible, not merely in the tree.
        waitForText("Checkout terms error")
        compose.onNodeWithText("Checkout terms error").assertIsDisplayed()
    }
}
