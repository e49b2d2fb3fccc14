package com.jalrovio.android.module.evdemex.ui

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonParser
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexTest
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime

/** The actions of the order screens (order history cards, order details, keepsake, livestream, challenge), in the graph. */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexOrdersTest : EvdeMexTest() {

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val navigator get() = getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER)

    @Before
    fun showGraph() {
        products()
        loadKoinModules(module { single { this@EvdeMexOrdersTest.module } })
        module.setProductId("prod-birthday")
        compose.mainClock.autoAdvance = false
        compose.setContent {
            val navController = rememberNavController()
            NavHost(navController, startDestination = AppRoute.EvdeMex.path) { evdeMexGraph(AppRoute.EvdeMex.path) }
            LaunchedEffect(navController) { module.setUpUI(navController) }
        }
    }

    /** An order of the birthday product; [item] holds the item's status and metadata. */
    private fun order(id: String, status: String, item: String): String {
        server.state.put("Order", JsonParser.parseString("""{"_id":"$id","realmUserId":"${realmApp.currentUser!!.id}",
            "status":"$status","createdAt":"2026-12-01T10:00:00Z","subtotalCents":2500,"totalCents":2500,
            "items":[{"_id":"${id.dropLast(1)}f","productId":"prod-birthday","skuId":"sku-single","quantity":1,$item}]}""").asJsonObject)
        return id
    }

    private fun inMinutes(minutes: Long) = OffsetDateTime.now().plusMinutes(minutes).toString()

    private fun label(text: String): SemanticsMatcher = hasText(text) or hasContentDescription(text) or hasTestTag(text)

    private fun waitFor(text: String) = await {
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodes(label(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
    }

    private fun click(text: String) {
        waitFor(text)
        compose.onAllNodes(label(text), useUnmergedTree = true)[0].performClick()
    }

    /** Waits until the graph shows [route] (its path pattern). */
    private fun awaitRoute(route: String) = await {
        compose.mainClock.advanceTimeBy(100)
        navigator.currentRoute()?.takeIf { it.endsWith(route) }
    }

    private fun open(route: Route) = compose.runOnUiThread { module.navigate(route) }

    private fun back() = compose.runOnUiThread { module.navigateBack() }

    @Test
    fun orderHistoryCardsOpenDetailsLiveStreamReorderAndKeepsake() {
        order("6750a00000000000000000c1", "PROCESSING",
            """"status":"READY_FOR_FULFILLMENT","metadata":{"estimatedAirTime":"${inMinutes(5)}"}""")
        order("6750a00000000000000000c2", "COMPLETED",
            """"status":"FULFILLED","metadata":{"contentId":"ugc-1","keepsakeVideoUrl":"http://127.0.0.1/k.mp4"}""")
        // a processing order opens the order history tab, its card counting down with the notifications prompt
        waitFor("Countdown")
        waitFor("Permissions enable notifications cta")
        // signed out, the keepsake asks to sign in
        compose.onNodeWithTag("Details Screen Elements List").performScrollToNode(hasText("Reorder"))
        click("Order history view keepsake")
        waitFor("keepsakeReadyTitle")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        click("Order watch live")
        awaitRoute(EvdeMexRoute.LiveStream.path)
        back()
        click("Order Details")
        awaitRoute(EvdeMexRoute.OrderDetails.path)
        back()
        compose.onNodeWithTag("Details Screen Elements List").performScrollToNode(hasText("Reorder"))
        click("Reorder")
        awaitRoute(EvdeMexRoute.Schedule.path)
        assertEquals("ugc-1", await { repository.currentActiveOrder() }.userGeneratedContentId)
    }
}
