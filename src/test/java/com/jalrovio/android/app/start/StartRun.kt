package com.jalrovio.android.app.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.BackendServer
import java.io.File

/**
 * The program's start (README): the backend stand-in, then the app from its launcher activity
 * through App to Home, printing each screen's text and writing a screenshot of it. Left out of the
 * test run (pom) and run by name; Robolectric's native graphics for this run only.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    @Test
    fun start() {
        // Frames at the pace of the clock: unpaused, the splash screen's keep-on-screen condition
        // redraws frame after frame, running the clock past the splash's 20 s timeout at once.
        ShadowChoreographer.setPaused(true)
        val server = BackendServer().start()
        try {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            println("Launcher activity: ${launcher.component?.className}")
            val (splash, next) = launchSplash(launcher)
            show("splash", splash)
            val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
            runFor(4000)
            println("Route: ${main.navigator.currentRoute()}")
            show("home", main)
        } finally {
            server.stop()
        }
    }

    private fun show(name: String, activity: Activity) {
        println("== Screen: $name (${activity.javaClass.simpleName})")
        screenText(activity).forEach { println("   $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $file")
    }
}
