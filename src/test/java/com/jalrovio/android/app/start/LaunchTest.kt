package com.jalrovio.android.app.start

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.BackendServer

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun launcherReachesMain() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            println("STATE ${splash.presenter.lastState}")
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        for (i in 0 until 30) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(100) }
        println("MAIN route ${main.navigator.currentRoute()}")
    }
}
