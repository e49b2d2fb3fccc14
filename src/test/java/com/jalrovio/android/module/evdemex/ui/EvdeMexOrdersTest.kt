/*
 * Shows the whole evdemex graph and checks what the order screens do when their actions are
 * tapped. These actions cover copying an id, map directions, keepsake download and share, modify
 * and reorder, livestream playback and upsell, and challenge submission. Each test seeds records
 * through server.state, and order() builds a one-item birthday order for the current user. It then
 * navigates with module.navigate and steps the paused main clock in 100 ms frames until a node, a
 * route or a Robolectric shadow result appears. Routes are read from the navigator in Koin, and
 * effects outside Compose are read from shadows of the activity, package manager, clipboard and
 * download manager.
 */
package com.jalrovio.android.module.evdemex.ui

import android.Manifest
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonParser
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import player.PlayerTextureView
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/** The actions of the order screens (order history cards, order details, keepsake, livestream, challenge), in the graph. */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexOrdersTest : EvdeMexTest() {

    /** The screens' effects resume on the main thread, as in [EvdeMexGraphTest]. */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

    /**
     * A getter rather than a stored value, so each read asks Koin for the navigator held under the
     * module's qualifier at that moment.
     */
    private val navigator get() = getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER)

    @Before
    fun setUp() = showGraph(compose)

    /** An order of the birthday product; [item] holds the item's status and metadata. */
    private fun order(id: String, status: String, item: String): String {
        // The item json is spliced in raw after quantity, so it must be comma-separated members
        // with no leading comma. The item id is the order id with its last character replaced by
        // f, e.g. an id ending d1 gives one ending df.
        server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${realmApp.currentUser!!.id}",
            "status":"$status","createdAt":"2026-12-01T10:00:00Z","subtotalCents":2500,"totalCents":2500,
            "items":[{"_id":"${id.dropLast(1)}f","productId":"prod-birthday","skuId":"sku-single","quantity":1,$item}]}""").asJsonObject)
        return id
    }

    /**
     * Offset timestamp relative to real wall time, not the compose test clock, e.g. inMinutes(5)
     * is five minutes from now.
     */
    private fun inMinutes(minutes: Long) = OffsetDateTime.now().plusMinutes(minutes).toString()

    /**
     * Matches text, content description or test tag, so the helpers accept whichever one a screen
     * exposes.
     */
    private fun label(text: String): SemanticsMatcher = hasText(text) or hasContentDescription(text) or hasTestTag(text)

    /** Steps frames until [read] gives a value. */
    private fun <T> frames(read: () -> T?): T = await { compose.mainClock.advanceTimeBy(100); read() }

    /**
     * Searches the unmerged tree, so labels on children inside merged clickable parents are found
     * too.
     */
    private fun waitFor(text: String) = frames { compose.onAllNodes(label(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull() }

    /**
     * Waits for a match, then clicks the first one in tree order when several exist.
     */
    private fun click(text: String) {
        waitFor(text)
        compose.onAllNodes(label(text), useUnmergedTree = true)[0].performClick()
    }

    /** Waits until the graph shows [route] (its path pattern). */
    private fun awaitRoute(route: String) {
        // The current route is compared by suffix against the route's path pattern. takeIf turns a
        // mismatch into null, so frames keeps stepping until the route matches.
        frames { navigator.currentRoute()?.takeIf { it.endsWith(route) } }
        settle()
    }

    /** Lets the screen transition end, so that taps land where the nodes are. */
    private fun settle() = repeat(10) { compose.mainClock.advanceTimeBy(100) }

    /**
     * Only requests the navigation; callers wait afterwards with waitFor, click or awaitRoute.
     */
    private fun open(route: Route) = compose.runOnUiThread { module.navigate(route) }

    /**
     * Back is followed by settle, which is ten 100 ms steps or 1000 ms of test clock, so the
     * transition ends before the next tap.
     */
    private fun back() {
        compose.runOnUiThread { module.navigateBack() }
        settle()
    }

    @Test
    fun orderHistoryCardsOpenDetailsLiveStreamReorderAndKeepsake() {
        // This order airs five minutes from now, which gives its card a running countdown.
        order("6750a00000000000000000c1", "PROCESSING",
            """"status":"READY_FOR_FULFILLMENT","metadata":{"estimatedAirTime":"${inMinutes(5)}"}""")
        // A completed order with a fulfilled item carrying content id ugc-1 and a keepsake url;
        // the keepsake and Reorder steps use it.
        order("6750a00000000000000000c2", "COMPLETED",
            """"status":"FULFILLED","metadata":{"contentId":"ugc-1","keepsakeVideoUrl":"http://127.0.0.1/k.mp4"}""")
        // a processing order opens the order history tab, its card counting down with the notifications prompt
        waitFor("Airing soon")
        // Five minutes ahead minus the time already spent shows as 00:04:ss, e.g. 00:04:58. The
        // check matches by substring so the seconds may vary.
        frames { compose.onAllNodes(hasText("00:04:", substring = true), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull() }
        click("Permissions enable notifications cta")
        // The shadow's last request stays null until the prompt fires, so it is polled; it must
        // hold exactly one permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, frames { shadowOf(compose.activity).lastRequestedPermission }.requestedPermissions.single())
        // signed out, the keepsake asks to sign in
        compose.onNodeWithTag("Details Screen Elements List").performScrollToNode(hasText("Reorder"))
        click("Order history view keepsake")
        waitFor("keepsakeReadyTitle")
        // Leaves the sign-in prompt through the activity's back dispatcher rather than
        // module.navigateBack.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        click("Order watch live")
        awaitRoute(EvdeMexRoute.LiveStream.path)
        // the livestream tells when the processing order airs
        waitFor("In Progress Order Time Title")
        back()
        click("Order Details")
        awaitRoute(EvdeMexRoute.OrderDetails.path)
        back()
        // Scrolled again after coming back, before Reorder is tapped.
        compose.onNodeWithTag("Details Screen Elements List").performScrollToNode(hasText("Reorder"))
        click("Reorder")
        awaitRoute(EvdeMexRoute.Schedule.path)
        // await polls until an active order exists; it must carry the completed order's content
        // id.
        assertEquals("ugc-1", await { repository.currentActiveOrder() }.userGeneratedContentId)
    }

    /** A maps app, so that views offering directions find one. */
    private fun mapsInstalled() {
        // A made-up activity in the shadow package manager handles ACTION_VIEW on the geo scheme.
        // CATEGORY_DEFAULT is added because implicit activity intents only resolve to filters that
        // declare it.
        val maps = ComponentName("maps.example", "maps.example.Maps")
        shadowOf(context.packageManager).addActivityIfNotPresent(maps)
        shadowOf(context.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("geo")
        })
    }

    /**
     * Each call takes the next launch from the shadow activity's queue, so successive calls return
     * launches in the order they happened.
     */
    private fun startedIntent() = frames { shadowOf(compose.activity).nextStartedActivity }

    @Test
    fun orderDetailsCopyDirectionsKeepsakeAndModify() {
        // Locks changes 600 seconds before air time. The air time here is two days away, so the
        // order can still be modified.
        server.state.update("ProductCatalog") { list ->
            list.first { it["productId"].asString == "prod-birthday" }["metadata"].asJsonObject.addProperty("orderItemUpdateLockBeforeAirtimeSeconds", "600")
        }
        val airTime = OffsetDateTime.now().plusDays(2)
        val id = order("6750a00000000000000000d1", "PROCESSING", """"status":"READY_FOR_FULFILLMENT",
            "metadata":{"estimatedAirTime":"$airTime","featureNumber":"7.2","contentId":"ugc-2","keepsakeVideoUrl":"http://127.0.0.1/k.mp4"}""")
        mapsInstalled()
        open(EvdeMexRoute.OrderDetails(id))
        click("Order ID")
        // primaryClip stays null until the copy happens, so it is polled and its first item must
        // equal the order id.
        assertEquals(id, frames { context.getSystemService(ClipboardManager::class.java)!!.primaryClip }.getItemAt(0).text)
        click("Order history progress directions cta")
        // Only the start of the data uri of the launch to the maps handler is compared.
        assertTrue(startedIntent().data.toString().startsWith("geo:40.759"))

        // the keepsake plays, saves through the download manager and shares
        click("Order history view keepsake")
        awaitRoute(EvdeMexRoute.Keepsake.path)
        click("Keepsake save")
        // The shadow download manager counts the requests it is given; frames waits until there is
        // exactly one.
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        frames { downloads.requestCount.takeIf { it == 1 } }
        // saved under the air date in New York and the feature's label
        val day = airTime.atZoneSameInstant(ZoneId.of("America/New_York")).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        assertEquals("Keepsake_${day}_7-2.mp4", shadowOf(downloads.getRequest(0)).destination.lastPathSegment)
        click("Keepsake share")
        // The share is launched as a chooser; the real intent sits in EXTRA_INTENT, and its stream
        // must be the keepsake url itself.
        val share = startedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://127.0.0.1/k.mp4", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        back()

        // Because the lock is not reached, modify is expected to open checkout with this order as
        // the active one.
        click("Order modify cta")
        awaitRoute(EvdeMexRoute.Checkout.path)
        assertEquals(id, frames { repository.currentActiveOrder() }.orderId)
    }

    @Test
    fun aLockedOrdersLearnMoreStartsNoModification() {
        server.state.update("ProductCatalog") { list ->
            list.first { it["productId"].asString == "prod-birthday" }["metadata"].asJsonObject.addProperty("orderItemUpdateLockBeforeAirtimeSeconds", "600")
        }
        // Five minutes is 300 s, inside the 600 s lock, so the screen shows the lock label.
        val id = order("6750a00000000000000000d3", "PROCESSING", """"status":"READY_FOR_FULFILLMENT","metadata":{"estimatedAirTime":"${inMinutes(5)}"}""")
        open(EvdeMexRoute.OrderDetails(id))
        waitFor("Order modification lock exceeded label")
        click("Learn more")
        // Steps 3000 ms of test clock in thirty 100 ms steps while sleeping 1500 ms of real time
        // in all. This gives any work started by the tap time to act before the checks that
        // nothing changed.
        repeat(30) { compose.mainClock.advanceTimeBy(100); Thread.sleep(50) }
        // No active order was created, and the route is still order details.
        assertEquals(null, repository.currentActiveOrder())
        assertTrue(navigator.currentRoute()!!.endsWith(EvdeMexRoute.OrderDetails.path))
    }

    @Test
    fun packageOrderSharesItsVideoAndListsItsAirTimes() {
        // list[0] throws if no product detail was seeded; the added shareDetails is what lets the
        // share sheet be offered.
        server.state.update("EvdeMexProductDetail") { list -> list[0].add("shareDetails", JsonParser.parseString("""{"title":"My shout-out"}""")) }
        // Two queued playlist entries, one hour and one day away, with feature numbers 71 and 72.
        // The air-times screen is expected to list #71.
        val id = order("6750a00000000000000000e1", "PROCESSING", """"status":"READY_FOR_FULFILLMENT","metadata":{"cloudinaryUrl":"http://127.0.0.1/v.mp4"},
            "extendedMetadata":{"evdeMex":{"playlistData":[{"estimatedAirTime":"${inMinutes(60)}","featureNumber":"71","status":"QUEUED"},
              {"estimatedAirTime":"${inMinutes(24 * 60)}","featureNumber":"72","status":"QUEUED"}]}}""")
        open(EvdeMexRoute.OrderDetails(id))
        click("Share Sheet")
        val share = startedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared stream is the item's video url from its metadata.
        assertEquals("http://127.0.0.1/v.mp4", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        click("Package See Air Times")
        awaitRoute(EvdeMexRoute.PackageAirTimes.path)
        waitFor("#71")
        // Taps the up arrow by its label and expects to return to order details.
        click("upButton")
        awaitRoute(EvdeMexRoute.OrderDetails.path)
    }

    /**
     * Polls frame by frame until a view of type V exists in the activity window. The type is
     * reified so the cast can check V at runtime.
     */
    private inline fun <reified V : View> shown(): V = frames {
        // Depth first: the view itself is checked, then each ViewGroup child in turn; a non-group
        // that does not match gives null.
        fun View.find(): V? = this as? V ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find() }
        compose.activity.window.decorView.find()
    }

    @Test
    fun liveStreamPlaysShowsTheSiteUpsellsAndFullScreen() {
        // The first upsell gets a deep link to the challenge product's page, which the Start tap
        // later follows.
        server.state.update("LiveStreamEvent") { list ->
            list[0]["upsells"].asJsonArray[0].asJsonObject.addProperty("ctaDeeplink", "https://deeplink.example/evdemex/product/prod-challenge/pdp")
        }
        mapsInstalled()
        open(EvdeMexRoute.LiveStream("live-1"))
        waitFor("Screen feed")
        // HLS plays in ExoPlayer
        shown<PlayerTextureView>()
        click("Full Screen Button")
        awaitRoute(EvdeMexRoute.LiveStreamFullScreen.path)
        click("Livestream full close")
        awaitRoute(EvdeMexRoute.LiveStream.path)
        // other streams show in a web view
        server.state.update("LiveStreamEvent") { list -> list[0].addProperty("assetUrl", "http://127.0.0.1/live.html") }
        // The asset url is changed on the server while the screen is open, and the screen is
        // expected to switch to a WebView.
        shown<WebView>()

        // On the second tab, the time-and-place entry opens directions through the maps handler
        // registered above.
        click("Livestream modal tab2")
        click("Livestream in ts title")
        assertTrue(startedIntent().data.toString().startsWith("geo:40.759"))
        // Following the upsell's link should make prod-challenge the current product and open
        // Details.
        click("Start")
        awaitRoute(EvdeMexRoute.Details.path)
        assertEquals("prod-challenge", repository.currentProductId)
    }

    @Test
    fun challengeSubmissionLeadsToTheThankYouThatShares() {
        module.setProductId("prod-challenge")
        // The upload's id matches the active order's userGeneratedContentId below.
        server.state.put("Upload", JsonParser.parseString("""{"_id":"ugc-9","size":10}""").asJsonObject)
        // Product detail for the challenge, with the share title used on the thank-you screen.
        server.state.put("EvdeMexProductDetail", JsonParser.parseString("""{"_id":"6750a00000000000000000f1","productId":"prod-challenge",
            "createdAt":"2026-01-01T00:00:00Z","updatedAt":"2026-01-01T00:00:00Z","shareDetails":{"title":"My move"}}""").asJsonObject)
        val video = Uri.fromFile(File(context.cacheDir, "entry.mp4").apply { writeBytes(ByteArray(64)) })
        // Seeds an active order before the screen opens: remotely created, with a decorated video
        // file in the cache dir.
        runBlocking {
            repository.updateActiveOrder(Order("6750a00000000000000000f2", userGeneratedContentId = "ugc-9",
                videoDetails = VideoDetails(decoratedVideoUri = video), status = Order.Status.REMOTE_CREATED))
        }
        open(EvdeMexRoute.ChallengeSubmission)
        waitFor("Email Address Input")
        // Replaces the field's text in one step through the SetText semantics action, with no key
        // input.
        compose.onNodeWithTag("Email Address Input").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.org")) }
        click("Terms and Privacy Checkbox")
        click("Challenge checkout cta")
        awaitRoute(EvdeMexRoute.ChallengeThankYou.path)
        click("Challenge share cta")
        // The chooser must wrap an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, startedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        back()
        // Back from thank-you is expected to land on details rather than on submission.
        awaitRoute(EvdeMexRoute.Details.path)
    }
}
