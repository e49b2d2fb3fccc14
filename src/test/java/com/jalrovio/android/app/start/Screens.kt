package com.jalrovio.android.app.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper and other threads for about [millis]. */
fun runFor(millis: Long) {
    repeat((millis / 100).toInt()) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(50)
    }
}

/**
 * The launcher activity from the manifest, run until it starts the next activity; returns that intent.
 * Tests pass a resetCount past the restart limit, so that a Realm error after a test's server has
 * stopped can't restart (end) the test process; the restart itself is tested in AppRulesTest.
 */
fun launchSplash(intent: Intent = Intent().putExtra("resetCount", 4)): Pair<SplashScreenActivity, Intent?> {
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
    repeat(300) {
        runFor(100)
        shadowOf(splash).nextStartedActivity?.let { return splash to it }
    }
    return splash to null
}

/** From the launcher through the splash to MainActivity showing its start route. */
fun launchMain(): MainActivity {
    val (_, next) = launchSplash()
    val main = Robolectric.buildActivity(MainActivity::class.java, next!!).setup().get()
    runFor(2000)
    return main
}

/** The texts on screen (Compose semantics: text and content descriptions), top to bottom. */
fun screenText(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun visit(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts.add(it) }
        node.children.forEach(::visit)
    }
    fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    roots(activity.window.decorView).also { if (it.isEmpty()) println("no compose root under ${activity.window.decorView}") }.forEach { visit(it.semanticsOwner.unmergedRootSemanticsNode) }
    return texts
}
