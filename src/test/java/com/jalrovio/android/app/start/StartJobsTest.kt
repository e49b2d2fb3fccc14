package com.jalrovio.android.app.start

import android.app.Application
import com.google.gson.JsonPrimitive
import com.jalrovio.android.app.R
import com.jalrovio.android.app.ui.splash.SplashScreenAction
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import android.net.ConnectivityManager
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.app.featureflag.MinAndroidVersionCode
import com.jalrovio.android.module.common.featureflag.FeatureFlag
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagFactory
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import okhttp3.OkHttpClient
import okhttp3.Request
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.jalrovio.android.app.deeplink.DeeplinkProcessor
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.notifications.TsxNotificationsService
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER as EVDEMEX

/** The program's jobs from its launcher activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * JUnit makes a fresh test instance for each test, so each test gets its own Backend. The
     * retry test reassigns its server field, so after() stops the restarted server.
     */
    @get:Rule
    val backend = Backend()
    /**
     * Used to read string resources, so the assertions compare against the app's own texts.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** The route reached within 5 s. */
    private fun MainActivity.awaitRoute(path: String): String? {
        // A round runs the looper only while the route still differs, so a match ends the waiting.
        // After 50 rounds of 100 ms the current route is returned anyway, and assertEquals then
        // reports whichever route was reached.
        repeat(50) { if (navigator.currentRoute() != path) runFor(100) }
        return navigator.currentRoute()
    }

    @Test
    fun launcherReachesHome() {
        val main = launchMain()
        // launchMain has already run MainActivity for 2 s, so the start route has had time to
        // settle.
        assertEquals("app/home", main.navigator.currentRoute())
    }

    @Test
    fun signedInRouteOpensTheSignInSheetAndBackClosesItThenLeavesHome() {
        val main = launchMain()
        // Asking for the account route is expected to put up the sign-in sheet on modalNavigator
        // instead of opening the account screen.
        main.navigator.navigate(AccountRoute.MyAccount)
        runFor(1500)
        assertTrue(main.modalNavigator.currentRoute is AccountSignInRoute.SignInScreen)
        // first() suspends, so runBlocking reads the flow's current value.
        assertTrue(runBlocking { main.modalNavigator.showModalFlow().first() })

        // The first back is taken by the open sheet: the sheet closes and the activity keeps
        // running.
        main.navigator.navigateBack()
        runFor(500)
        assertFalse(runBlocking { main.modalNavigator.showModalFlow().first() })
        assertFalse(main.isFinishing)

        // With the sheet gone and Home on top, back leaves the activity. isFinishing is checked at
        // once, without running the looper.
        main.navigator.navigateBack()
        assertTrue(main.isFinishing)
    }

    @Test
    fun orderDeeplinkGoesFromTheSplashToMainWithTheOrder() {
        // This intent replaces launchSplash's default, so it must add the resetCount extra itself.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/evdemex/order/order-7")).putExtra("resetCount", 4)
        val (_, next) = launchSplash(link)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The splash passes the matched target as its enum name in deeplinkPath and the id from
        // the link, here "order-7", in deeplinkData.
        assertEquals(DeeplinkProcessor.DeeplinkTarget.DEEPLINK_EVDEMEX_ORDER.name, next.getStringExtra("deeplinkPath"))
        assertEquals("order-7", next.getStringExtra("deeplinkData"))
    }

    @Test
    fun productDeeplinkGoesFromTheSplashToTheProductDetails() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/evdemex/product/prod-challenge/pdp")).putExtra("resetCount", 4)
        val (_, next) = launchSplash(link)
        // Building MainActivity from the splash's intent delivers the deeplink extras to it as a
        // real start would.
        val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
        assertEquals(EvdeMexRoute.Details.path, main.awaitRoute(EvdeMexRoute.Details.path))
        // The id "prod-challenge" from the link's path is expected in the EvdeMex repository
        // registered under that module's Koin qualifier.
        assertEquals("prod-challenge", GlobalContext.get().get<EvdeMexRepository>(EVDEMEX).currentProductId)
        // the screen's transition ends within the test: Compose's dispatch left pending at its end stalls later tests
        runFor(1000)
    }

    @Test
    fun startUploadsTheTrackedEvents() {
        launchMain()
        // uploaded in batches of three or every 10 s
        fun event(name: String) = backend.server.state.objects("AnalyticsEvent").firstOrNull { it["event"]?.asString == name }
        // Polls for up to 250 rounds of 100 ms, 25 s in all, which is longer than the 10 s upload
        // interval that applies when fewer than three events are queued.
        repeat(250) { if (event("Application Opened") == null) runFor(100) }
        // the lifecycle events carry the app's version and build from its manifest
        for (name in listOf("Application Installed", "Application Opened")) {
            // Each stored event keeps its properties as a nested JSON object. An event that was
            // not found fails here with a null pointer.
            val properties = event(name)!!.getAsJsonObject("properties")
            assertEquals(JsonPrimitive("1.22.0"), properties["version"])
            assertEquals(JsonPrimitive("79"), properties["build"])
        }
    }

    @Test
    fun pushMessageShowsTheOrderDialogOverHome() {
        val main = launchMain()
        // Builds a push message with the title and body under the notification keys and status and
        // orderId as data. Only the status differs between the three messages sent.
        fun message(status: String) = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("status", status)
            putString("orderId", "order-7")
            putString("gcm.notification.title", "Approved")
            putString("gcm.notification.body", "Your video was approved")
        })
        // Robolectric creates the service and runs its onCreate before any message is delivered to
        // it.
        val service = Robolectric.setupService(TsxNotificationsService::class.java)
        service.onMessageReceived(message("APPROVED"))
        runFor(1000)
        // The in-app dialog is expected to show the message's title. screenText reads dialog roots
        // after the activity's own.
        assertTrue("Approved" in screenText(main))
        // click searches open dialogs first, so "Close" hits the dialog's button rather than one
        // on Home.
        click(main, "Close")
        assertFalse("Approved" in screenText(main))

        service.onMessageReceived(message("APPROVED"))
        runFor(1000)
        // The track-status CTA both dismisses the dialog and navigates. The orderId argument
        // checked on the back stack entry comes from the message.
        click(main, context.getString(com.jalrovio.android.module.evdemex.R.string.evdemex_notification_cta_track_status))
        assertFalse("Approved" in screenText(main))
        assertEquals(EvdeMexRoute.OrderDetails.path, main.awaitRoute(EvdeMexRoute.OrderDetails.path))
        assertEquals("order-7", main.navigator.navController!!.currentBackStackEntry!!.arguments!!.getString("orderId"))

        // the notifications prompt's CTA opens the order confirmation
        service.onMessageReceived(message("SOFT_PROMPT"))
        runFor(1000)
        click(main, context.getString(com.jalrovio.android.module.evdemex.R.string.evdemex_notification_cta_notify_me))
        assertEquals(EvdeMexRoute.OrderConfirmation.path, main.awaitRoute(EvdeMexRoute.OrderConfirmation.path))
    }

    @Test
    fun pushMessageWithAnUnknownStatusIsIgnored() {
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("status", "SHIPPED")
            putString("gcm.notification.title", "Shipped")
            putString("gcm.notification.body", "Your order was shipped")
        })
        // Calls the manager directly, with no activity launched. The test has no assertion: it
        // passes as long as emitting a message with the status "SHIPPED" returns without throwing.
        runBlocking { GlobalContext.get().get<NotificationsManager>().emitInAppNotification(message) }
    }

    @Test
    fun restErrorShowsTheErrorToast() {
        val main = launchMain()
        val client = GlobalContext.get().get<OkHttpClient>()
        Thread { client.newCall(Request.Builder().url("http://127.0.0.1:8090/no/such/route").build()).execute().close() }
            .apply { start() }.join()
        runFor(1000)
        assertTrue(context.getString(R.string.generic_error_with_retry) in screenText(main))
    }

    @Test
    fun networkLostAndRestoredToasts() {
        val main = launchMain()
        // These are the callbacks registered with the shadow ConnectivityManager during
        // launchMain. Calling each one stands in for the system's reports, since Robolectric sends
        // no network changes on its own.
        val callbacks = shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val network = ShadowNetwork.newInstance(1)
        // A lost network should bring up the no-connection text. onAvailable for the same network
        // should then bring up the restored text.
        callbacks.forEach { it.onLost(network) }
        runFor(1000)
        assertTrue(context.getString(R.string.no_connection) in screenText(main))
        callbacks.forEach { it.onAvailable(network) }
        runFor(1000)
        assertTrue(context.getString(R.string.no_connection_restored) in screenText(main))
    }

    @Test
    fun afterAnEvdemexCrashMainShowsTheCrashDialog() {
        // The crash extra given to the splash is expected to reach MainActivity. MainActivity then
        // offers a dialog whose CTA opens the product details.
        val (_, next) = launchSplash(Intent().putExtra("resetCount", 4).putExtra("fatalCrashEvdemexProductId", "prod-birthday"))
        val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
        runFor(2000)
        assertTrue(context.getString(R.string.error_crash_evdemex_title) in screenText(main))
        click(main, context.getString(R.string.error_crash_evdemex_cta))
        assertEquals(EvdeMexRoute.Details.path, main.awaitRoute(EvdeMexRoute.Details.path))
    }

    @Test
    fun recreatedMainRestartsThroughTheSplash() {
        val (_, next) = launchSplash()
        val controller = Robolectric.buildActivity(MainActivity::class.java, next!!).setup()
        runFor(1000)
        // recreate destroys the activity and creates a new one. The new instance is expected to
        // finish at once and start the splash again.
        controller.recreate()
        assertTrue(controller.get().isFinishing)
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun galleryOfADefaultProductAsksASignedOutUserToSignIn() {
        val main = launchMain()
        // The product is set through the module and given 1 s to take effect. Requesting the
        // gallery while signed out should then bring up the sign-in sheet instead.
        GlobalContext.get().get<EvdeMexModule>().setProductId("prod-birthday")
        runFor(1000)
        main.navigator.navigate(EvdeMexRoute.MediaGallery())
        runFor(1500)
        assertTrue(main.modalNavigator.currentRoute is AccountSignInRoute.SignInScreen)
    }

    /**
     * The h1000dp qualifier makes the screen 1000 dp tall, so the parts of Home this test reads
     * are laid out.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun homeShowsTheBannerUntilItIsClosed() {
        val main = launchMain()
        assertTrue("Welcome" in screenText(main))
        // With no dialog open, the first "Close" found on screen is expected to be the banner's.
        click(main, "Close")
        runFor(1000)
        assertFalse("Welcome" in screenText(main))
    }

    @Test
    fun updateDialogOpensTheStoreAndHoldsTheSplashUntilClosed() {
        // The splash is built directly rather than through launchSplash, because launchSplash's
        // loop would return as soon as the splash moves on.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, Intent().putExtra("resetCount", 4)).setup().get()
        // The Play library answers nothing here: the update it would report.
        splash.presenter.trigger(SplashScreenAction.AppUpdateAvailable(true))
        runFor(3000)
        assertTrue(context.getString(R.string.splash_update_available_title) in screenText(splash))
        click(splash, context.getString(R.string.splash_update_available_cta))
        // nextStartedActivity removes the intent it returns. The following null therefore means
        // the store intent was the only start: the splash stays and MainActivity is held back
        // until the dialog closes.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
        assertNull(shadowOf(splash).nextStartedActivity)

        click(splash, "Close")
        // Closing the optional update dialog lets the start go on to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun oldVersionShowsTheRequiredUpdateWhoseButtonOpensTheStore() {
        // once Split has its own value: the minimum version as a Split update would set it, above the app's
        val flags = GlobalContext.get().get<FeatureFlagManager>().flags() as MutableStateFlow
        // Waits up to 5 s while the MinAndroidVersionCode flag still reads "control", so the
        // factory captured on the next line already holds Split's values.
        repeat(50) { if (flags.value.featureFlagFactory.flag(MinAndroidVersionCode::class).value == "control") runFor(100) }
        val split = flags.value.featureFlagFactory
        // The replacement factory answers MinAndroidVersionCode with "86" and forwards every other
        // flag class to the captured factory, so only the minimum version differs.
        flags.value = FeatureFlagContainer(object : FeatureFlagFactory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : FeatureFlag> flag(klass: KClass<T>): T =
                if (klass == MinAndroidVersionCode::class) MinAndroidVersionCode("86") as T else split.flag(klass)
        })
        // The splash is created after the flag change, so its version check reads the replaced
        // value.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, Intent().putExtra("resetCount", 4)).setup().get()
        runFor(3000)
        assertTrue(context.getString(R.string.splash_required_update_title) in screenText(splash))
        assertTrue(context.getString(R.string.splash_required_update_message) in screenText(splash))
        click(splash, context.getString(R.string.splash_required_update_cta))
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
        // As with the optional update, only the store intent is started, and no activity follows
        // it.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun errorDialogRetriesTheStart() {
        // Stopping the rule's server before the splash starts makes its start requests fail. The
        // splash then shows the error dialog and starts nothing.
        backend.server.stop()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, Intent().putExtra("resetCount", 4)).setup().get()
        runFor(3000)
        assertTrue(context.getString(R.string.splash_error_title) in screenText(splash))
        assertNull(shadowOf(splash).nextStartedActivity)

        // The new server goes into backend.server so the rule's after() stops this one. The retry
        // CTA then runs the start again against it.
        backend.server = BackendServer().start()
        click(splash, context.getString(R.string.splash_error_cta))
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume what
        // the assertion reads next.
        repeat(50) { if (shadowOf(splash).peekNextStartedActivity() == null) runFor(100) }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun homeTileAndAccountButtonOpenTheirModules() {
        val main = launchMain()
        click(main, context.getString(R.string.account))
        assertEquals(AccountRoute.Overview.path, main.awaitRoute(AccountRoute.Overview.path))
        main.navigator.navigateBack()
        // Back returns to Home, and runFor lets it settle before its tile is clicked.
        runFor(500)

        click(main, "Your message on the big screen")
        assertEquals(EvdeMexRoute.Details.path, main.awaitRoute(EvdeMexRoute.Details.path))
    }

    /**
     * The h1500dp qualifier gives a taller screen still, so the live stream tile is laid out on
     * Home.
     */
    @Test
    @Config(qualifiers = "h1500dp")
    fun liveStreamTileOpensTheLiveStream() {
        val main = launchMain()
        click(main, "Watch live")
        assertEquals(EvdeMexRoute.LiveStream.path, main.awaitRoute(EvdeMexRoute.LiveStream.path))
    }

    @Test
    fun miniPlayerOnHomeOpensTheMediaPlayer() {
        val main = launchMain()
        assertTrue("Stadium mix" in screenText(main))
        // Once Home is up, the stream module is expected to be configured with the venue
        // "venue-1", before the mini player is tapped.
        assertEquals("venue-1", GlobalContext.get().get<StreamModule>().get().configuredVenueId)
        click(main, "Mini Player")
        assertEquals(StreamRoute.MediaPlayer.path, main.awaitRoute(StreamRoute.MediaPlayer.path))
    }
}
