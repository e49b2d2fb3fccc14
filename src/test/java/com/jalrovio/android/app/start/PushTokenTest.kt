/*
 * An anonymous Realm user is logged in and a device id is set. A new token then arrives through
 * the notifications service. The test waits for the stub backend to record the registration with
 * that token, and then unregisters it directly through the manager.
 */
package com.jalrovio.android.app.start

import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.notifications.TsxNotificationsService
import io.realm.kotlin.mongodb.Credentials
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import io.realm.kotlin.mongodb.App as RealmApp

/**
 * A new push token's registration, in its own JVM: the user it logs in changes state that StartJobsTest's
 * later starts in the same JVM stalled on.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun newPushTokenIsRegisteredAndUnregistered() {
        val manager = GlobalContext.get().get<NotificationsManager>()
        val user = runBlocking { GlobalContext.get().get<RealmApp>().login(Credentials.anonymous()) }
        manager.fbDeviceId = "device-1"
        Robolectric.setupService(TsxNotificationsService::class.java).onNewToken("token-1")
        // Registration happens asynchronously, so the test checks up to 30 times with runFor(100)
        // between checks before the record must be there.
        repeat(30) { if (backend.server.state.find("DeviceRegistration", "device-1") == null) runFor(100) }
        assertEquals("token-1", backend.server.state.find("DeviceRegistration", "device-1")!!["token"].asString)

        // The first value of the unregister flow must be true, and the record must already be
        // gone, with no polling.
        assertTrue(runBlocking { manager.unregisterToken(null, user.id).first() })
        assertNull(backend.server.state.find("DeviceRegistration", "device-1"))
    }
}
