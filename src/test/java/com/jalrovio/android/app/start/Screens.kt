package com.jalrovio.android.app.start

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.junit.rules.ExternalResource
import stubs.server.BackendServer
import java.util.concurrent.TimeUnit

/** The backend stand-in on the settings' port around each test: `@get:Rule val backend = Backend()`. */
class Backend : ExternalResource() {
    lateinit var server: BackendServer
    override fun before() {
        server = BackendServer().start()
    }
    override fun after() = server.stop()
}

/**
 * Runs the main looper and other threads for about [millis]. Robolectric draws no frames, so each
 * step lays out the Compose windows as a frame would (lazy list items, animated sizes).
 */
fun runFor(millis: Long) {
    repeat((millis / 100).toInt()) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        WindowManagerGlobal.getInstance().windowViews.flatMap(::composeRoots).forEach { it.measureAndLayoutForTest() }
        Thread.sleep(50)
    }
}

private fun composeRoots(view: View): List<RootForTest> = when (view) {
    is RootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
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

/**
 * Clicks the first node in the open dialogs (on top) or on screen whose text, description or test
 * tag is [label] (or the clickable node around it), as a tap would.
 */
fun click(activity: Activity, label: String) {
    node(activity, label, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!()
    runFor(500)
}

/** Types [text] into the text field whose text, description or test tag is [label], as the keyboard would. */
fun type(activity: Activity, label: String, text: String) {
    node(activity, label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    runFor(500)
}

/** The first node labelled [label] that has [action] (or the node around it that has it), dialogs first. */
private fun node(activity: Activity, label: String, action: SemanticsPropertyKey<*>): SemanticsNode {
    fun find(node: SemanticsNode, holder: SemanticsNode?): SemanticsNode? {
        val around = if (node.config.contains(action)) node else holder
        val labels = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.TestTag))
        if (label in labels && around != null) return around
        return node.children.firstNotNullOfOrNull { find(it, around) }
    }
    return screenRoots(activity).asReversed().firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode, null) }!!
}

/** The texts on screen and in its open dialogs (Compose semantics: text and content descriptions), top to bottom. */
fun screenText(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun visit(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts.add(it) }
        node.children.forEach(::visit)
    }
    screenRoots(activity).forEach { visit(it.semanticsOwner.unmergedRootSemanticsNode) }
    return texts
}

private fun screenRoots(activity: Activity): List<RootForTest> {
    fun Context.activity(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity()
    val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing && it.context.activity() == activity }.map { it.window!!.decorView }
    return (listOf(activity.window.decorView) + dialogs).flatMap(::composeRoots)
}
