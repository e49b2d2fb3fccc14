package com.jalrovio.android.module.evdemex.ui

import android.app.Activity
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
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
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsTrackEventType
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph
import kotlinx.coroutines.runBlocking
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

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: ComponentActivity
    private lateinit var navController: NavHostController

    @Before
    fun showGraph() {
        products()
        loadKoinModules(module { single { this@EvdeMexCheckoutScreensTest.module } })
        module.setProductId("prod-birthday")
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        activity = controller.get()
        // as the app does in onCreate: the payment sheet is made before the activity starts
        module.registerActivity(activity)
        activity.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = AppRoute.EvdeMex.path) { evdeMexGraph(AppRoute.EvdeMex.path) }
            LaunchedEffect(navController) { module.setUpUI(navController) }
        }
        controller.start().resume().visible()
        compose.mainClock.autoAdvance = false
    }

    /** An order for a decorated video, as the preview leaves it. */
    private fun startOrder() = runBlocking {
        val video = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
        repository.updateActiveOrder(Order(videoDetails = VideoDetails(localVideoUri = video, decoratedVideoUri = video)))
    }

    private fun node(label: String): SemanticsNodeInteraction = await {
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodes(hasText(label) or hasContentDescription(label) or hasTestTag(label), useUnmergedTree = true)
            .takeIf { it.fetchSemanticsNodes().isNotEmpty() }?.onFirst()
    }

    private fun tap(label: String) {
        node(label).performClick()
        compose.mainClock.advanceTimeBy(100)
    }

    private fun open(route: Route, label: String) {
        activity.runOnUiThread { module.navigate(route) }
        node(label)
    }

    private fun awaitRoute(route: String) = await {
        compose.mainClock.advanceTimeBy(100)
        navController.currentDestination?.route?.takeIf { it == route }
    }

    @Test
    fun scheduleBooksTheEarliestSlotUploadsTheVideoAndOpensCheckout() {
        startOrder()
        open(EvdeMexRoute.Schedule(), "Schedule cta")
        tap("Schedule cta")
        awaitRoute(EvdeMexRoute.Checkout.path)
        val order = repository.currentActiveOrder()!!
        assertEquals("6750a0000000000000000028", order.requestedTimeSlot?.id)
        assertTrue(order.userGeneratedContentId != null)
    }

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
        assertEquals(1, server.state.objects("Order").size)
    }

    @Test
    fun aFreePromoCodeMakesTheOrderZeroCostAndItsSubmitConfirms() {
        startOrder()
        open(EvdeMexRoute.Checkout(), "Checkout cta")
        tap("Promo Code Entry Button")
        node("Promo Code").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("FREESHOUT")) }
        tap("Promo code entry cta apply")
        awaitRoute(EvdeMexRoute.Checkout.path)
        node("Email Address Input").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.org")) }
        tap("Terms and Privacy Checkbox")
        tap("Checkout cta zero cost")
        awaitRoute(EvdeMexRoute.OrderConfirmation.path)
        assertEquals("PROCESSING", server.state.objects("Order").single()["status"].asString)
    }
}
