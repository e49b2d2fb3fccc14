package com.jalrovio.android.app.start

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
import com.jalrovio.android.module.common.InAppNotification
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import io.realm.kotlin.mongodb.Credentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import io.realm.kotlin.mongodb.App as RealmApp

/** The program's jobs from its launcher activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun launcherReachesHome() {
        val main = launchMain()
        assertEquals("app/home", main.navigator.currentRoute())
    }

    @Test
    fun signedInRouteOpensTheSignInSheetAndBackClosesItThenLeavesHome() {
        val main = launchMain()
        main.navigator.navigate(AccountRoute.MyAccount)
        runFor(1500)
        assertTrue(main.modalNavigator.currentRoute is AccountSignInRoute.SignInScreen)
        assertTrue(runBlocking { main.modalNavigator.showModalFlow().first() })

        main.navigator.navigateBack()
        runFor(500)
        assertFalse(runBlocking { main.modalNavigator.showModalFlow().first() })
        assertFalse(main.isFinishing)

        main.navigator.navigateBack()
        assertTrue(main.isFinishing)
    }

    @Test
    fun orderDeeplinkGoesFromTheSplashToMainWithTheOrder() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/evdemex/order/order-7")).putExtra("resetCount", 4)
        val (_, next) = launchSplash(link)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(DeeplinkProcessor.DeeplinkTarget.DEEPLINK_EVDEMEX_ORDER.name, next.getStringExtra("deeplinkPath"))
        assertEquals("order-7", next.getStringExtra("deeplinkData"))
    }

    @Test
    fun pushMessageBecomesAnInAppOrderNotification() {
        val manager = GlobalContext.get().get<NotificationsManager>()
        var received: InAppNotification? = null
        CoroutineScope(Dispatchers.Main).launch { received = manager.currentInAppNotification().first() }
        runFor(200)
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("status", "APPROVED")
            putString("orderId", "order-7")
            putString("gcm.notification.title", "Approved")
            putString("gcm.notification.body", "Your video was approved")
        })
        Robolectric.setupService(TsxNotificationsService::class.java).onMessageReceived(message)
        runFor(500)
        assertEquals("Approved", (received as EvdeMexNotification).title)
    }

    @Test
    fun newPushTokenIsRegisteredAndUnregistered() {
        val manager = GlobalContext.get().get<NotificationsManager>()
        val user = runBlocking { GlobalContext.get().get<RealmApp>().login(Credentials.anonymous()) }
        manager.fbDeviceId = "device-1"
        Robolectric.setupService(TsxNotificationsService::class.java).onNewToken("token-1")
        repeat(30) { if (server.state.find("DeviceRegistration", "device-1") == null) runFor(100) }
        assertEquals("token-1", server.state.find("DeviceRegistration", "device-1")!!["token"].asString)

        assertTrue(runBlocking { manager.unregisterToken(null, user.id).first() })
        assertNull(server.state.find("DeviceRegistration", "device-1"))
    }
}
