package com.jalrovio.android.app.start

import android.content.Intent
import android.net.Uri
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.jalrovio.android.app.deeplink.DeeplinkProcessor
import com.jalrovio.android.app.featureflag.PromptCompleteProfile
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.ui.deeplink.DeeplinkActivity
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.common.featureflag.FeatureFlag
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagFactory
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.acceptAgreements
import kotlin.reflect.KClass
import io.realm.kotlin.mongodb.App as RealmApp

/**
 * The emailed link's passwordless sign-in (registering the push token), then AppNavigator's promptCompleteProfile
 * gate for that user (who has accepted an agreement) through the profile setup to the route asked for, then the
 * sign-out (unregistering the token).
 * A class (and JVM) of its own: the signed-in Main left behind keeps the main looper busy in a next test.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePromptTest {
    @get:Rule
    val backend = Backend()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun signedInUserWithoutNamesCompletesTheProfileSetupAndSignOutUnregistersThePushToken() {
        backend.server.signIn.codes["fan@tsx.example"] = "123456"
        GlobalContext.get().get<NotificationsManager>().apply { fbDeviceId = "device-1"; token = "token-1" }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.prod.app.example/android/com.jalrovio.android.app/email?code=123456&email=fan%40tsx.example"))
        assertEquals(DeeplinkActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        val (_, next) = launchSplash(shadowOf(deeplink).nextStartedActivity.putExtra("resetCount", 4))
        // the emailed link finishes the passwordless sign-in
        assertEquals(DeeplinkProcessor.DeeplinkTarget.DEEPLINK_AUTH_SUCCESS.name, next!!.getStringExtra("deeplinkPath"))
        assertTrue(GlobalContext.get().get<AccountModule>().isUserSignedIn())
        // the sign-in registers the push token for the user
        repeat(30) { if (backend.server.state.find("DeviceRegistration", "device-1") == null) runFor(100) }
        assertEquals(GlobalContext.get().get<RealmApp>().currentUser!!.id, backend.server.state.find("DeviceRegistration", "device-1")!!["realmUserId"].asString)
        // the user accepted the terms (its HTML text holds a "/"), as an order's request records it
        backend.server.acceptAgreements(GlobalContext.get().get<RealmApp>().currentUser!!.id, JsonParser.parseString("""[{"id": "6750a0000000000000000014"}]"""))
        val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
        runFor(2000)
        // The flag as a Split update would turn it on (the local source keeps it off: see splits.yaml).
        val flags = GlobalContext.get().get<FeatureFlagManager>().flags() as MutableStateFlow
        val split = flags.value.featureFlagFactory
        flags.value = FeatureFlagContainer(object : FeatureFlagFactory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : FeatureFlag> flag(klass: KClass<T>): T =
                if (klass == PromptCompleteProfile::class) PromptCompleteProfile("on") as T else split.flag(klass)
        })
        main.navigator.navigate(AccountRoute.MyAccount)
        runFor(1500)
        val setup = main.modalNavigator.currentRoute as AccountSignInRoute.ProfileSetupScreen
        assertEquals(listOf(RequiredUserAttribute.FIRST_NAME, RequiredUserAttribute.LAST_NAME), setup.userAttributes)
        assertEquals(listOf("6750a0000000000000000014"), setup.account.acknowledgedLegalAgreements.map { it.id })
        assertEquals("app/home", main.navigator.currentRoute())
        assertTrue("Complete your profile" in screenText(main))
        // saving the names goes on to the route asked for
        type(main, "First Name", "Ada")
        type(main, "Last Name", "Fan")
        click(main, "Continue")
        repeat(30) { if (main.navigator.currentRoute() != AccountRoute.MyAccount.path) runFor(100) }
        assertEquals(AccountRoute.MyAccount.path, main.navigator.currentRoute())

        // signing out unregisters the push token
        GlobalContext.get().get<AccountModule>().signOutUser()
        repeat(30) { if (backend.server.state.find("DeviceRegistration", "device-1") != null) runFor(100) }
        assertNull(backend.server.state.find("DeviceRegistration", "device-1"))
    }
}
