/*
 * Drives the evdemex purchase screens in a plain ComponentActivity, with the module registered in
 * Koin and with the activity, against the test server. Before each test the catalog is synced, the
 * graph is composed and the Compose clock is switched to manual stepping, so every helper advances
 * the clock itself: node polls for a label, tap clicks and steps, open navigates through the
 * module, and awaitRoute waits on the NavController's destination. Tests seed or edit the server's
 * Order, ScheduleInventory and EvdeMexProductDetail records, then check the repository's active
 * order, the server's stored documents, the activities started for a result, and the tracked
 * analytics events.
 */
package com.jalrovio.android.module.evdemex.ui

import android.app.Activity
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsTrackEventType
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.MEDIA_PERMISSION_REQUIRED
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import com.google.gson.JsonParser
import android.content.Intent
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The purchase screens' actions, as the graph draws them in an activity the module is registered with. */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexCheckoutScreensTest : EvdeMexTest() {

    /**
     * The screens' effects resume on the main thread as the clock steps, as in EvdeMexGraphTest: with the rule's default,
     * a screen's flow collector and the snapshot's apply notifications ran on the worker thread that produced the value,
     * racing the main thread's transitions (on CI the confirmation once showed no order).
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Both are set in showGraph; navController is assigned inside the composition, so it can only
     * be read once a frame has composed.
     */
    private lateinit var activity: ComponentActivity
    private lateinit var navController: NavHostController

    /**
     * products() returns only after the synced catalog has two products, so the product id is set
     * and the graph composed against a loaded catalog.
     */
    @Before
    fun showGraph() {
        products()
        loadKoinModules(module { single { this@EvdeMexCheckoutScreensTest.module } })
        module.setProductId("prod-birthday")
        // Only created here: registration has to fall between create and start.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        activity = controller.get()
        // as the app does in onCreate: the payment sheet is made before the activity starts
        module.registerActivity(activity)
        activity.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = AppRoute.EvdeMex.path) { evdeMexGraph(AppRoute.EvdeMex.path) }
            LaunchedEffect(navController) { module.setUpUI(navController) }
        }
        // The activity starts and becomes visible only after the content and the registration are
        // in place.
        controller.start().resume().visible()
        // From here on frames run only when a helper or a test advances the clock.
        compose.mainClock.autoAdvance = false
        // a frame runs that effect (hands the controller to the navigator) before a test navigates
        compose.mainClock.advanceTimeByFrame()
    }

    /**
     * A 64-byte file in the cache dir, written when the test instance is made; the upload failure
     * test empties it to make the upload fail, then restores 64 bytes.
     */
    private val video = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }

    /** An order for a decorated video, as the preview leaves it. */
    private fun startOrder() = runBlocking {
        // The same file serves as both the local and the decorated video.
        val uri = Uri.fromFile(video)
        repository.updateActiveOrder(Order(videoDetails = VideoDetails(localVideoUri = uri, decoratedVideoUri = uri)))
    }

    /** A placed single play of the birthday product at the first seeded slot. */
    private fun placedOrder(status: String): String {
        // The stored order belongs to the current Realm user, costs 2500 cents in all, and has one
        // single-play item of the birthday product; its scheduleInventoryId is the slot that the
        // crop test expects as the earliest one.
        val id = "6750a00000000000000000c1"
        server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${realmApp.currentUser!!.id}",
            "status":"$status","revision":0,"createdAt":"2026-12-01T10:00:00Z","subtotalCents":2500,"totalCents":2500,
            "items":[{"_id":"6750a00000000000000000c2","productId":"prod-birthday","skuId":"sku-single","status":"PROCESSING",
              "quantity":1,"price":{"amountCents":2500,"type":"FIXED"},"metadata":{"scheduleInventoryId":"6750a0000000000000000028","contentId":"content-1"}}]}""").asJsonObject)
        return id
    }

    /**
     * Each round steps the clock 100 ms and searches the unmerged tree for a node whose text,
     * content description or test tag is the label, taking the first match; when await times out
     * (20 s by default), the failure becomes an AssertionError that carries the screen's text.
     */
    private fun node(label: String): SemanticsNodeInteraction = runCatching {
        await {
            compose.mainClock.advanceTimeBy(100)
            compose.onAllNodes(hasText(label) or hasContentDescription(label) or hasTestTag(label), useUnmergedTree = true)
                .takeIf { it.fetchSemanticsNodes().isNotEmpty() }?.onFirst()
        }
    }.getOrElse { throw AssertionError("no $label in ${screenText(activity)}") }

    /**
     * The extra 100 ms lets the click's effects compose before the next lookup.
     */
    private fun tap(label: String) {
        node(label).performClick()
        compose.mainClock.advanceTimeBy(100)
    }

    /**
     * The module's navigation runs on the UI thread; afterwards the label is awaited, so callers
     * know the screen is shown.
     */
    private fun open(route: Route, label: String) {
        activity.runOnUiThread { module.navigate(route) }
        // past the transitions, so that only the opened screen's nodes are found
        compose.mainClock.advanceTimeBy(1000)
        node(label)
    }

    /**
     * The code is typed through the field's SetText action; the tests that call this expect a
     * zero-cost checkout and a server order afterwards, and the helper only returns once checkout
     * is the route again.
     */
    private fun applyFreePromoCode() {
        tap("Promo Code Entry Button")
        node("Promo Code").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("FREESHOUT")) }
        tap("Promo code entry cta apply")
        awaitRoute(EvdeMexRoute.Checkout.path)
    }

    /** From checkout through the time slot selection to the available slot [slotId], and back. */
    private fun changeAirTime(slotId: String): TimeSlot {
        // The slot list is collected in the background, and the helper waits until the slot with
        // that id is listed as available; the slot is then tapped by its formatted start time,
        // which is the text the selection screen shows for it.
        tap("Order modify schedule cta")
        awaitRoute(EvdeMexRoute.TimeSlotSelection.path)
        val slots = repository.availableTimeSlotsForCurrentProduct().latest()
        val slot = await { slots()?.flatMap { it.timeSlots }?.firstOrNull { it.id == slotId && it.available } }
        // the day pager has scrolled to the order's day once it settles
        compose.mainClock.advanceTimeBy(2000)
        tap(Formatting.formatAirTime(slot.startTime))
        tap("Checkout air time update")
        awaitRoute(EvdeMexRoute.Checkout.path)
        // The slot is returned so that callers can compare its id and price with the order.
        return slot
    }

    /**
     * Polls the destination in 100 ms clock steps; on a timeout the error names the current route
     * and the screen's text.
     */
    private fun awaitRoute(route: String) {
        runCatching { await { compose.mainClock.advanceTimeBy(100); navController.currentDestination?.route?.takeIf { it == route } } }
            .getOrElse { throw AssertionError("on ${navController.currentDestination?.route}, not $route: ${screenText(activity)}") }
        // past the transitions, so that taps reach the screen
        compose.mainClock.advanceTimeBy(1000)
    }

    /**
     * Crop starts the video editor for a result; the editor is built from that very intent, saved,
     * and its result is handed back to the activity by hand, after which the flow goes on through
     * preview, schedule and checkout.
     */
    @Test
    fun cropExportGoesThroughThePreviewToTheScheduleWhichBooksTheEarliestSlotUploadsItAndOpensCheckout() {
        // Registers a 1000 ms duration for the clip, since Robolectric reads nothing from the
        // file.
        val clip = Uri.fromFile(video).also { metadata(it, 1_000) }
        runBlocking { repository.updateActiveOrder(Order(videoDetails = VideoDetails(localVideoUri = clip))) }
        activity.runOnUiThread { module.navigate(EvdeMexRoute.Crop) }
        val started = await { compose.mainClock.advanceTimeBy(100); shadowOf(activity).nextStartedActivityForResult }
        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java, started.intent).setup().get()
        editor.onSaveClicked()
        // The export may take longer than await's default 20 s, hence the 60 s limit.
        await(60_000) { editor.takeIf { it.isFinishing } }
        // The clip lasts 1 s (a short export): its export is given the product's length, which the preview asks for.
        metadata(EditorSDKResult(shadowOf(editor).resultIntent).resultUri!!, products().first { it.id == "prod-birthday" }.videoDuration)
        // The result reaches the activity only after the exported file's metadata is registered,
        // so the preview reads the product's length.
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        awaitRoute(EvdeMexRoute.Preview.path)
        tap("Preview cta")
        awaitRoute(EvdeMexRoute.Schedule.path)
        tap("Schedule cta")
        awaitRoute(EvdeMexRoute.Checkout.path)
        val order = repository.currentActiveOrder()!!
        // The schedule's default booking is the earliest slot, which is this id.
        assertEquals("6750a0000000000000000028", order.requestedTimeSlot?.id)
        // the server took the exported file (it refuses an empty one)
        await { server.state.find("Upload", order.userGeneratedContentId!!)?.get("size")?.asInt?.takeIf { it > 0 } }
    }

    /**
     * The email, both checkboxes and the cta lead to the payment sheet, an activity started for a
     * result; answering RESULT_CANCELED must leave the user on checkout with the cta still shown.
     */
    @Test
    fun checkoutPresentsThePaymentSheetWhichAnswersUnpaid() {
        startOrder()
        open(EvdeMexRoute.Checkout(), "Checkout cta")
        node("Email Address Input").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.org")) }
        tap("Email Subscription Checkbox")
        tap("Terms and Privacy Checkbox")
        tap("Checkout cta")
        val sheet = await { compose.mainClock.advanceTimeBy(100); shadowOf(activity).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null)
        node("Checkout cta")
        assertEquals(EvdeMexRoute.Checkout.path, navController.currentDestination?.route)
    }

    /**
     * Index 0 picks the first package and its first air time; the order must then hold that
     * bundle's slot and the bundle's SKU.
     */
    @Test
    fun thePackagesTabBooksABundleSlotFromItsAirTimes() {
        startOrder()
        open(EvdeMexRoute.Schedule(), "Schedule tab packages")
        tap("Schedule tab packages")
        tap("Package Primary CTA-0")
        tap("Package Time Slot View-0")
        tap("Package Time Slot Selection CTA")
        tap("Schedule cta")
        awaitRoute(EvdeMexRoute.Checkout.path)
        val order = repository.currentActiveOrder()!!
        assertEquals("6750a000000000000000002d", order.requestedTimeSlot?.id)
        assertEquals("sku-bundle", order.timeSlotPackageDetails?.productBundleSku)
    }

    /**
     * With the free code, checkout shows its zero-cost cta, and submitting it opens the
     * confirmation without any payment sheet.
     */
    @Test
    fun aFreePromoCodeMakesTheOrderZeroCostAndItsSubmitConfirms() {
        startOrder()
        open(EvdeMexRoute.Checkout(), "Checkout cta")
        applyFreePromoCode()
        node("Email Address Input").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.org")) }
        tap("Terms and Privacy Checkbox")
        tap("Checkout cta zero cost")
        awaitRoute(EvdeMexRoute.OrderConfirmation.path)
    }

    /** The submitted [placedOrder] opened in checkout by the order details' modify action, with every single-play slot available. */
    private fun modifyPlacedOrder(): String {
        server.state.update("ScheduleInventory") { list -> list.forEach { it.addProperty("status", "AVAILABLE") } }
        val id = placedOrder("SUBMITTED")
        server.state.update("Order") { it.first { o -> o["_id"].asString == id }.add("paymentDetails", JsonParser.parseString("""{"providerSecret":"pi_1_secret"}""")) }
        // as the order details' modify action does
        CoroutineScope(Dispatchers.Main).launch { repository.modifyOrder(id) }
        await { repository.currentActiveOrder()?.remoteOrderDetails }
        open(EvdeMexRoute.Checkout(id), "Order modify schedule cta")
        return id
    }

    @Test
    fun aSubmittedOrdersReUploadOpensTheGallery() {
        // The media permissions are granted up front; the test expects Re-upload to reach the
        // gallery route.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*MEDIA_PERMISSION_REQUIRED.toTypedArray())
        modifyPlacedOrder()
        tap("Re-upload")
        awaitRoute(EvdeMexRoute.MediaGallery.path)
    }

    @Test
    fun aSubmittedOrderGetsAnotherAirTimeFromTheTimeSlotSelection() {
        // Raising this slot's price to 3000 cents makes it differ from the order's 2500, so the
        // price check at the end can only pass once the order details show the new slot's price.
        server.state.update("ScheduleInventory") { list -> list.first { it["_id"].asString == "6750a0000000000000000029" }.getAsJsonObject("price").addProperty("amountCents", 3000) }
        val id = modifyPlacedOrder()
        val later = changeAirTime("6750a0000000000000000029")
        assertEquals(later.id, repository.currentActiveOrder()?.requestedTimeSlot?.id)
        tap("Checkout update order cta")
        awaitRoute(EvdeMexRoute.OrderDetails.path)
        // the order details' toast confirms the modification
        node("Checkout upload progress dialog title success")
        // The server's stored item must now point at the new slot.
        val item = server.state.find("Order", id)!!["items"].asJsonArray[0].asJsonObject
        assertEquals(later.id, item.getAsJsonObject("metadata")["scheduleInventoryId"].asString)
        // the order details show the new slot's price once the server's order has synced
        node(Formatting.formatCurrency(later.price))
    }

    @Test
    fun aSubmittedOrdersAirTimeSoldOutMeanwhileShowsTheUpdateError() {
        // The chosen slot is sold out on the server after it was selected but before the update is
        // sent; the update must fail with its error title and stay on checkout.
        modifyPlacedOrder()
        val later = changeAirTime("6750a0000000000000000029")
        server.state.update("ScheduleInventory") { list -> list.first { it["_id"].asString == later.id }.addProperty("status", "SOLD_OUT") }
        tap("Checkout update order cta")
        node("Checkout error update order title")
        assertEquals(EvdeMexRoute.Checkout.path, navController.currentDestination?.route)
    }

    @Test
    fun aNewOrdersOtherAirTimeFromTheTimeSlotSelectionGoesToItsServerOrder() {
        // Every slot is made available, so the later slot can be chosen; the order's id is read
        // from the server order the promo code created, and the final wait requires both that id
        // and the new slot.
        server.state.update("ScheduleInventory") { list -> list.forEach { it.addProperty("status", "AVAILABLE") } }
        startOrder()
        open(EvdeMexRoute.Checkout(), "Checkout cta")
        // the promo code creates the server order
        applyFreePromoCode()
        val id = await { repository.currentActiveOrder()?.remoteOrderDetails?.orderId }
        val later = changeAirTime("6750a0000000000000000029")
        // the server order holds the new slot, and the checkout's order is its synced copy
        await { compose.mainClock.advanceTimeBy(100); repository.currentActiveOrder()?.remoteOrderDetails?.takeIf { it.orderId == id && it.timeSlot?.id == later.id } }
    }

    @Test
    fun uploadFailureIsRetriedAndCheckoutThenGoesOnToPayment() {
        // An empty file makes the upload fail, as the server refuses empty ones; after it is
        // refilled, the retry must set the uploaded URI before payment can start.
        video.writeBytes(ByteArray(0))
        startOrder()
        open(EvdeMexRoute.Schedule(), "Schedule cta")
        tap("Schedule cta")
        node("Checkout upload failed message")
        video.writeBytes(ByteArray(64))
        tap("Checkout retry upload")
        await { compose.mainClock.advanceTimeBy(100); repository.currentActiveOrder()?.videoDetails?.uploadedLocalVideoUri }
        node("Email Address Input").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.org")) }
        tap("Terms and Privacy Checkbox")
        tap("Checkout cta")
        val sheet = await { compose.mainClock.advanceTimeBy(100); shadowOf(activity).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun confirmationSharesTheVideoAndOpensTheOrderAndTheLiveStream() {
        // Adding shareDetails to the first product detail gives the confirmation its share action;
        // the cached video details give the order a decorated video to share.
        server.state.update("EvdeMexProductDetail") { list ->
            list.first().add("shareDetails", JsonParser.parseString("""{"title":"My shout-out"}"""))
        }
        val id = placedOrder("PROCESSING")
        runBlocking { getKoin().get<VideoDetailsCache>(KOIN_QUALIFIER).addVideoDetails(id, VideoDetails(decoratedVideoUri = Uri.fromFile(video))) }
        open(EvdeMexRoute.OrderConfirmation, "Challenge share cta")
        tap("Challenge share cta")
        // Sharing goes through the platform chooser, started as a plain activity.
        assertEquals(Intent.ACTION_CHOOSER, await { compose.mainClock.advanceTimeBy(100); shadowOf(activity).nextStartedActivity }.action)
        tap("Order confirmation cta")
        awaitRoute(EvdeMexRoute.OrderDetails.path)
        open(EvdeMexRoute.OrderConfirmation, "Order watch live")
        tap("Order watch live")
        awaitRoute(EvdeMexRoute.LiveStream.path)
        // The delegate adds every tracked event to tracked, so the live stream tap from the
        // confirmation must have recorded this one.
        assertTrue(AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_ORDER_CONFIRMATION in tracked)
    }
}
