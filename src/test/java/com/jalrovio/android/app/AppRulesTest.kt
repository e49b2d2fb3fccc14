/*
 * These Robolectric tests cover app-level rules on objects taken from Koin's global container,
 * which the started App fills. The rules are deeplink target parsing, remembering dismissed
 * banners, the splash presenter's minimum-version gate and the limit on restarts after a realm
 * error. The version gate calls the presenter's private reducer by reflection.
 */
package com.jalrovio.android.app

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.deeplink.DeeplinkProcessor
import com.jalrovio.android.app.ui.splash.SplashScreenAction
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import com.jalrovio.android.app.ui.splash.SplashScreenPresenter
import com.jalrovio.android.app.ui.splash.SplashScreenState
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.data.AccountRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    private fun deeplinkPath(link: String): String? {
        GlobalContext.get().get<AccountModule>()
        val repository = GlobalContext.get().get<AccountRepository>(KOIN_QUALIFIER)
        // The test thread blocks until the parser's flow emits once, and that first bundle's
        // deeplinkPath is returned, or null when the bundle has none.
        return runBlocking { DeeplinkProcessor.parseIntentData(Uri.parse(link), repository).first() }
            .getString("deeplinkPath")
    }

    @Test
    fun deeplinkParsing() {
        // An email link that carries no code is read as a failed sign-in, and an unknown deeplink
        // path gives no target.
        assertEquals("DEEPLINK_AUTH_FAILURE", deeplinkPath("https://auth.prod.app.example/android/link/email?email=a@b.example"))
        assertEquals("DEEPLINK_EVDEMEX_ORDER", deeplinkPath("https://deeplink.example/evdemex/order/o1"))
        assertNull(deeplinkPath("https://deeplink.example/other"))
    }

    @Test
    fun dismissedBannersAreRemembered() {
        val repository = GlobalContext.get().get<AppRepository>()
        repository.storeDismissedBannerId("welcome", context)
        // The same id is stored twice, but it comes back once because the ids are read back as a
        // set.
        repository.storeDismissedBannerId("welcome", context)
        repository.storeDismissedBannerId("sale", context)
        assertEquals(setOf("welcome", "sale"), GlobalContext.get().get<AppRepository>().retrieveBannerIds(context))
    }

    @Test
    fun minimumVersionGate() {
        val presenter = GlobalContext.get().get<SplashScreenPresenter>()
        // The reducer is private, so the test reaches it by reflection and turns off the access
        // check.
        val reduce = SplashScreenPresenter::class.java
            .getDeclaredMethod("reduce", SplashScreenState::class.java, SplashScreenAction::class.java)
            .apply { isAccessible = true }
        fun reduce(state: SplashScreenState, minimum: String) =
            reduce.invoke(presenter, state, SplashScreenAction.SplitInitialized(true, minimum)) as SplashScreenState

        // The app's version meets a minimum of 79 but not 80. With 80 the version is invalid and
        // the UI still shows, but the new-version dialog stays hidden even though a newer version
        // is available. With 79 the version is valid and the dialog appears.
        val tooOld = reduce(SplashScreenState(newAppVersionAvailable = true), "80")
        assertEquals(false, tooOld.validVersion)
        assertTrue(tooOld.showUI)
        assertFalse(tooOld.showNewVersionDialog)

        val current = reduce(SplashScreenState(newAppVersionAvailable = true), "79")
        assertEquals(true, current.validVersion)
        assertTrue(current.showNewVersionDialog)
    }

    @Test
    fun realmErrorRestartsTheAppAtMostFourTimes() {
        // The splash screen is built with the given resetCount and then renders a restart state.
        // Any exit call becomes a SecurityException that the test catches, so the test JVM keeps
        // running. Every other permission check passes, and the manager is removed afterwards. The
        // helper returns the activity the restart started, or null.
        fun renderRestart(resetCount: Int): Intent? {
            val intent = Intent(context, SplashScreenActivity::class.java).putExtra("resetCount", resetCount)
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).create().get()
            System.setSecurityManager(object : SecurityManager() {
                override fun checkExit(status: Int) = throw SecurityException("exit $status")
                override fun checkPermission(perm: Permission) {}
            })
            try {
                splash.render(SplashScreenState(restartApp = true))
            } catch (exit: SecurityException) {
            } finally {
                System.setSecurityManager(null)
            }
            return shadowOf(context).nextStartedActivity
        }
        // A count of 3 restarts with the count at 4, and a count of 4 starts nothing, so the app
        // restarts at most four times.
        assertEquals(4, renderRestart(3)!!.getIntExtra("resetCount", 0))
        assertNull(renderRestart(4))
    }
}
