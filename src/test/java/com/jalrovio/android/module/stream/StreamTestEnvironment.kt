package com.jalrovio.android.module.stream

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.stream.data.StreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import com.pririto.sdk.engine.InternetNetworkManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.BackendServer

/**
 * The stream module as the app starts it (App's Koin: its Realm App, OkHttpClient, delegate and the
 * settings' addresses), against the backend stand-in.
 */
class StreamTestEnvironment {
    val server = BackendServer().start()
    val context: Application = ApplicationProvider.getApplicationContext()
    val module: StreamModule = GlobalContext.get().get()
    val repository: StreamRepository get() = module.get()

    inline fun <reified T : Any> presenter(qualifier: org.koin.core.qualifier.Qualifier = KOIN_QUALIFIER): T =
        GlobalContext.get().get(qualifier)

    /** Connects the Realm App as the splash screen does (an anonymous user), which hands the user to the module. */
    fun signIn() {
        runBlocking { GlobalContext.get().get<AccountModule>().connectRealmApp() }
    }

    /** The device's radio reports validated internet, which the audio SDK's venue list and gateway use. */
    fun internetAvailable() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        InternetNetworkManager.getInstance().onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities)
    }

    /** The device's location providers report a fresh fix at [latitude], [longitude]. */
    fun locatedAt(latitude: Double, longitude: Double) {
        val locationManager = context.getSystemService(LocationManager::class.java)
        listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER).forEach { provider ->
            shadowOf(locationManager).simulateLocation(Location(provider).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
                it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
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
            server.stop()
        }
    }
}
