package com.jalrovio.android.module.evdemex

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.jalrovio.android.app.R
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.featureflag.FeatureFlag
import com.jalrovio.android.module.common.featureflag.FeatureFlagAttribute
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagFactory
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph
import io.realm.kotlin.mongodb.App
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import ly.img.android.pesdk.ui.activity.EditorActivity
import io.realm.kotlin.mongodb.AppConfiguration
import io.realm.kotlin.mongodb.Credentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import stubs.server.BackendServer

/**
 * Starts EvdeMexModule as the app does (Koin from App, stopped by TestApp; the settings' addresses), against the
 * backend stand-in, with an anonymous Realm user.
 */
@RunWith(RobolectricTestRunner::class)
abstract class EvdeMexTest {
    companion object {
        lateinit var server: BackendServer

        /** The stand-in's port: a free one, as other test runs on this machine may hold the setting's. */
        val port = java.net.ServerSocket(0).use { it.localPort }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer().start(port, java.net.ServerSocket(0).use { it.localPort })
        }

        /** A setting's address on the stand-in's port. */
        fun onStandIn(address: String) = address.replace(":${BackendServer.HTTP_PORT}", ":$port")

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    val context get() = RuntimeEnvironment.getApplication()
    val userFlow = MutableSharedFlow<User>(replay = 1)
    val tracked = ArrayList<Any>()
    lateinit var realmApp: App
    lateinit var module: EvdeMexModule
    val repository: EvdeMexRepository get() = getKoin().get(KOIN_QUALIFIER)

    @Before
    fun startModule() {
        realmApp = App.create(
            AppConfiguration.Builder(context.getString(R.string.realm_app_id))
                .baseUrl(onStandIn(context.getString(R.string.realm_base_url))).build()
        )
        val realmUser = runBlocking { realmApp.login(Credentials.anonymous()) }
        module = EvdeMexModule(
            OkHttpClient(), onStandIn(context.getString(R.string.api_base_url)), context, Clock(), delegate,
            flags, null, realmApp, userFlow, "pk_test_stand_in",
        )
        userFlow.tryEmit(User(realmUser.id, User.Type.ANONYMOUS))
    }

    /**
     * Once the test and its rules are done, runs what they left on the main looper before Robolectric drops its queue:
     * Compose's AndroidUiDispatcher.Main is one per JVM, and a dispatch dropped with the queue leaves it waiting for
     * good, so the snapshot changes of every later test's screens (states written outside composition) stop showing.
     */
    @get:Rule(order = Int.MIN_VALUE)
    val mainLooperLeftovers = object : ExternalResource() {
        override fun after() = shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [read] gives a value. */
    fun <T> await(timeoutMillis: Long = 20_000, read: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(20)
        }
    }

    /** The latest value of the flow, collected in the background. */
    fun <T> Flow<T>.latest(): () -> T? {
        val value = MutableStateFlow<T?>(null)
        CoroutineScope(Dispatchers.IO).launch { collect { value.value = it } }
        return { value.value }
    }

    /** The flow's first value, collected in [context] (the background unless given) while the main looper runs. */
    fun <T> Flow<T>.awaitFirst(context: CoroutineContext = Dispatchers.IO): T {
        val result = MutableStateFlow<Result<T>?>(null)
        CoroutineScope(context).launch { result.value = runCatching { first() } }
        return await { result.value }.getOrThrow()
    }

    /** Every value of the flow, collected in the background. */
    fun <T> Flow<T>.all(): List<T> = ArrayList<T>().also { list ->
        // Undispatched, so the flow is subscribed before the caller goes on.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) { collect { synchronized(list) { list.add(it) } } }
    }

    /** Runs the editor [host] has started: [act] saves or closes it, and its result goes back to [host]; gives the editor's class. */
    fun runEditor(host: Activity, act: EditorActivity.() -> Unit): Class<*> {
        val started = await { shadowOf(host).nextStartedActivityForResult }
        val editorClass = Class.forName(started.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val editor = Robolectric.buildActivity(editorClass as Class<Activity>, started.intent).setup().get() as EditorActivity
        editor.act()
        await { editor.takeIf { it.isFinishing } }
        shadowOf(host).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        return editorClass
    }

    /** What the platform reads of a video's file (Robolectric reads nothing from files). */
    fun metadata(uri: Uri, durationMs: Long) = mapOf(METADATA_KEY_DURATION to "$durationMs", METADATA_KEY_VIDEO_WIDTH to "64", METADATA_KEY_VIDEO_HEIGHT to "48")
        .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), key, value) }

    /** What the platform reads of a video's file: its length in ms and its frame's width and height. */
    fun metadataOf(uri: Uri) = MediaMetadataRetriever().apply { setDataSource(context, uri) }
        .run { listOf(METADATA_KEY_DURATION, METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT).map { extractMetadata(it)?.toLong() } }

    /** The synced catalog, once the realm has delivered it. */
    fun products(): List<EvdeMexProduct> {
        val read = module.getProducts().latest()
        return await { read()?.takeIf { it.size == 2 } }
    }

    /** The evdemex graph under the app's evdemex path in [compose], on the birthday product's details. */
    fun showGraph(compose: AndroidComposeTestRule<*, *>) {
        products()
        // the app registers the module itself, as screen tracking looks it up
        loadKoinModules(module { single { this@EvdeMexTest.module } })
        module.setProductId("prod-birthday")
        // screens with endless animations never idle: frames are stepped by hand
        compose.mainClock.autoAdvance = false
        compose.setContent {
            val navController = rememberNavController()
            NavHost(navController, startDestination = AppRoute.EvdeMex.path) { evdeMexGraph(AppRoute.EvdeMex.path) }
            LaunchedEffect(navController) { module.setUpUI(navController) }
        }
        // a frame runs that effect (hands the controller to the navigator) also where the rule's effects wait for the clock
        compose.mainClock.advanceTimeByFrame()
    }

    private val delegate = object : EvdeMexModule.Delegate {
        override fun account(): Flow<Account?> = emptyFlow()
        override fun fatalException(e: Throwable, thread: Thread?, currentProductId: String?) = Unit
        override fun legalAgreement(legalAgreementId: String): Flow<LegalAgreement> = emptyFlow()
        override fun startSessionEvent(key: String) = Unit
        override fun endSessionEvent(key: String) = Unit
        override fun getEventTiming(key: String): Long? = null
        override fun addSessionAttribute(key: String, value: String?) = Unit
        override fun requestFeedbackModal(onClose: (Boolean) -> Unit): @Composable () -> Unit = {}
        override fun track(eventType: EvdeMexModule.Delegate.AnalyticsEventType, vararg args: Any) {
            tracked.add(eventType)
        }
        override fun trackScreen(eventType: EvdeMexModule.Delegate.AnalyticsScreenEventType, vararg args: Any) {
            tracked.add(eventType)
        }
        override fun trackCta(eventType: EvdeMexModule.Delegate.AnalyticsTrackEventType, vararg args: Any) {
            tracked.add(eventType)
        }
        override fun registerNotifications() = Unit
    }

    /** The treatment every on/off flag gets. */
    var treatment = "on"

    private val flags = object : FeatureFlagManager {
        override fun flags(): StateFlow<FeatureFlagContainer> = MutableStateFlow(currentFlags())
        override fun currentFlags() = FeatureFlagContainer(object : FeatureFlagFactory {
            override fun <T : FeatureFlag> flag(klass: KClass<T>): T = klass.java.getConstructor(String::class.java).newInstance(treatment)
        })
        override fun start() = Unit
        override fun stop() = Unit
        override fun setAttribute(key: FeatureFlagAttribute, value: Any?) = Unit
        override fun flush() = Unit
    }
}
