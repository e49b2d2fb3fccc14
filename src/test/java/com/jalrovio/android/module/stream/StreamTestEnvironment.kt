package com.jalrovio.android.module.stream

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.app.R
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.stream.data.StreamRepository
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.AppConfiguration
import io.realm.kotlin.mongodb.Credentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/**
 * The stream module joined as the app starts it (Realm App, one OkHttpClient with the clock's
 * interceptor, the settings' addresses), against the backend stand-in.
 */
class StreamTestEnvironment {
    val server = BackendServer().start()
    val context: Application = ApplicationProvider.getApplicationContext()
    val delegate = RecordingDelegate()
    val realmApp: App = App.create(
        AppConfiguration.Builder(context.getString(R.string.realm_app_id))
            .baseUrl(context.getString(R.string.realm_base_url)).build()
    )
    val clock = Clock()
    private val users = MutableSharedFlow<User>(replay = 1)

    init {
        stopKoin()
        startKoin { androidContext(context) }
    }

    val module = StreamModule(
        realmApp = realmApp,
        userFlow = users,
        okHttpClient = OkHttpClient.Builder().addInterceptor(clock.createInterceptor()).build(),
        baseUrl = context.getString(R.string.api_base_url),
        context = context,
        clock = clock,
        configuration = StreamModule.Configuration(priritoProductionEnvironment = true),
        moduleDelegate = delegate,
    )
    val repository: StreamRepository get() = module.get()

    inline fun <reified T : Any> presenter(qualifier: org.koin.core.qualifier.Qualifier = KOIN_QUALIFIER): T =
        GlobalContext.get().get(qualifier)

    /** Signs in anonymously and hands the user to the module, as the app does after its start. */
    fun signIn() {
        val user = runBlocking { realmApp.login(Credentials.anonymous()) }
        runBlocking { users.emit(User(user.id, User.Type.ANONYMOUS)) }
    }

    /** Runs the main looper until [condition] holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The first value of [flow] that satisfies [accept], collected on the main thread. */
    fun <T> firstOf(flow: Flow<T>, accept: (T) -> Boolean = { true }): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { flow.first(accept) } }
        waitFor("first value") { result != null }
        return result!!.getOrThrow()
    }

    fun close() {
        try {
            repository.realmService.realm?.close()
        } finally {
            stopKoin()
            server.stop()
        }
    }

    class RecordingDelegate : StreamModule.Delegate {
        val calls = mutableListOf<String>()
        override fun trackScreen(eventType: StreamModule.Delegate.AnalyticsScreenEventType, vararg args: Any) { calls += "screen $eventType" }
        override fun trackEvent(eventType: StreamModule.Delegate.AnalyticsTrackEventType, vararg args: Any) { calls += "event $eventType" }
        override fun requestUserEmailAddress(): Flow<String> = flowOf("fan@example.com")
        override fun listenLive() { calls += "listenLive" }
        override fun startSessionEvent(key: String) { calls += "start $key" }
        override fun endSessionEvent(key: String) { calls += "end $key" }
    }
}
