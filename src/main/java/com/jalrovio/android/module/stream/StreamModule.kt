/*
 * Wires the stream feature into Koin and exposes it to the host app through the Module interface.
 * Constructing StreamModule binds the Pririto SDK to the context and registers singletons
 * (navigator, repository, media player, player controller, clock, location manager, delegate,
 * configuration) plus presenter factories, all under qualifiers built from KOIN_NAME. Every later
 * method resolves one of those singletons by KOIN_QUALIFIER and delegates to it, so the
 * constructor must have run before any of them is called. Because the repository and player
 * controller are singletons, state set through this class is seen by every presenter that resolves
 * them.
 */
package com.jalrovio.android.module.stream

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.location.GeoLocationManager
import com.jalrovio.android.module.common.module.Module
import com.jalrovio.android.module.common.ui.component.HomeScreenTileProducer
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.stream.data.StreamRepository
import com.pririto.sdk.api.Pririto
import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.ui.StreamHomeScreenTileProducer
import com.jalrovio.android.module.stream.ui.component.StreamSchedulePresenter
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentPresenter
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackPresenter
import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackScreenView
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenPresenter
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.WaveFormGenerator
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Stream feature module; registers its Koin definitions when constructed.
 * */
class StreamModule(
    val realmApp: App,
    val userFlow: Flow<User>,
    val okHttpClient: OkHttpClient,
    val baseUrl: String,
    internal val context: Context,
    internal val clock: Clock,
    val configuration: Configuration,
    val moduleDelegate: Delegate
) : Module, KoinComponent {
    /**
     * Handed to Koin consumers through ConfigurationProvider; the single flag defaults to false
     * when the host passes nothing.
     */
    data class Configuration(
        val priritoProductionEnvironment: Boolean = false
    )

    /**
     * Callbacks into the host app for analytics, the user's email address, live listening and
     * session events; the instance is published to Koin through ModuleDelegateProvider.
     */
    interface Delegate {

        interface AnalyticsEventType

        enum class AnalyticsScreenEventType : AnalyticsEventType {
            SCREEN_EVENT_DETAIL
        }

        enum class AnalyticsTrackEventType : AnalyticsEventType {
            TRACK_EVENT_DETAIL_CTA_CLICK
        }

        fun trackScreen(eventType: AnalyticsScreenEventType, vararg args: Any)

        fun trackEvent(eventType: AnalyticsTrackEventType, vararg args: Any)

        fun requestUserEmailAddress(): Flow<String?>

        fun listenLive()

        fun startSessionEvent(key: String)

        fun endSessionEvent(key: String)

        enum class SessionEventKey {
            AUDIO_STREAM
        }
    }

    init {
        Pririto.getInstance().bindContext(context)
        // Each single is created once per Koin context, and the qualifier keeps these apart from
        // other modules' bindings of the same types, such as Navigator or Clock.
        val module = module {
            single<Navigator>(KOIN_QUALIFIER, definition = StreamNavigatorFactory)
            single(KOIN_QUALIFIER, definition = StreamRepositoryFactory(this@StreamModule))
            single(KOIN_QUALIFIER, definition = ModuleDelegateProvider(this@StreamModule))
            single<WaveFormGenerator>(KOIN_QUALIFIER, definition = PrerecordedWaveFormGeneratorFactory(this@StreamModule))
            single<MediaPlayer>(KOIN_QUALIFIER, definition = PririToMediaPlayerProvider)
            single(KOIN_QUALIFIER, definition = LiveStreamMediaPlayerControllerFactory)
            single<Clock>(KOIN_QUALIFIER, definition = ClockProvider(this@StreamModule))
            single(KOIN_QUALIFIER, definition = GeoLocationManagerFactory(this@StreamModule))
            single(KOIN_QUALIFIER, definition = ConfigurationProvider(this@StreamModule))
        }

        // Factories return a fresh presenter on every request. The feedback presenter uses the
        // keyed qualifier "streamModule_" plus the FEEDBACK key, so it is resolved separately from
        // the plain "streamModule" qualifier.
        val presenterModule = module {
            factory(KOIN_QUALIFIER, definition = MediaPlayerScreenPresenterFactory)
            factory(KOIN_QUALIFIER, definition = StreamSchedulePresenterFactory(this@StreamModule))
            factory(KOIN_QUALIFIER(StreamQualifiers.FEEDBACK), definition = FeedbackPresenterFactory)
            factory(KOIN_QUALIFIER, definition = MiniMediaPlayerComponentPresenterFactory)
        }

        // Unload runs before load, so the constructor ends with both modules loaded; the singles
        // are created on their first get, not here.
        unloadKoinModules(listOf(module, presenterModule))
        loadKoinModules(listOf(module, presenterModule))
    }

    /**
     * A new tile producer is built on each call, but it wraps the shared singleton repository.
     */
    override fun homeScreenTileProducer(): HomeScreenTileProducer =
        StreamHomeScreenTileProducer(repository = getKoin().get<StreamRepository>(KOIN_QUALIFIER))

    override fun deeplinkSupported(deeplink: String) = getKoin().get<Navigator>(KOIN_QUALIFIER).deeplinkSupported(deeplink)

    /** Exported navigation functionality for the module */
    override fun navigate(
        route: Route,
        builder: (NavOptionsBuilder.() -> Unit)?
    ) {
        // Routes from other modules are ignored without error, so the host can pass any route to
        // every module.
        if (route is StreamRoute) getKoin().get<Navigator>(KOIN_QUALIFIER).navigate(route, builder)
    }

    override fun navigate(
        deeplink: String,
        builder: (NavOptionsBuilder.() -> Unit)?
    ) {
        // Deeplinks the stream navigator does not support do nothing, matching deeplinkSupported
        // above.
        if (getKoin().get<Navigator>(KOIN_QUALIFIER).deeplinkSupported(deeplink)) {
            getKoin().get<Navigator>(KOIN_QUALIFIER).navigate(deeplink, builder)
        }
    }

    fun setUpUI(navHostController: NavHostController) {
        // The singleton navigator keeps this controller, and the navigate methods above act
        // through it.
        getKoin().get<Navigator>(KOIN_QUALIFIER).setup(navHostController)
    }

    override fun registerActivity(activity: ComponentActivity) {
        // The activity goes to both the player controller and the location manager, in that order.
        getKoin().get<LiveStreamMediaPlayerController>(KOIN_QUALIFIER).setup(activity)
        getKoin().get<GeoLocationManager>(KOIN_QUALIFIER).registerActivity(activity)
    }

    /**
     * Set the venue id in the configuration
     * */
    fun setVenueId(value: String?) {
        // The value is stored on the singleton repository, so every holder of that repository sees
        // it; null is accepted.
        getKoin().get<StreamRepository>(KOIN_QUALIFIER).configuredVenueId = value
    }

    fun getVenueId() = getKoin().get<StreamRepository>(KOIN_QUALIFIER).configuredVenueId

    /**
     * Set the mix index in the configuration
     * */
    fun setMixIndex(value: Int?) {
        getKoin().get<StreamRepository>(KOIN_QUALIFIER).configuredMixIndex = value
    }

    fun getMixIndex() = getKoin().get<StreamRepository>(KOIN_QUALIFIER).configuredMixIndex

    /**
     * Listen for published errors
     * */
    fun realmErrors(): Flow<Throwable> {
        // The flow comes from the singleton repository; this method only forwards the repository's
        // result.
        return getKoin().get<StreamRepository>(KOIN_QUALIFIER).realmErrors()
    }

    /**
     * Listen for our current schedule item
     * */
    fun currentScheduleItem() = getKoin().get<StreamRepository>(KOIN_QUALIFIER).currentScheduleItem()

    /**
     * Connection status for the live stream
     * */
    fun connectionStatus() = getKoin().get<StreamRepository>(KOIN_QUALIFIER).connectionStatus()

    /**
     * Reset the realm of the repository with the given app
     * */
    fun resetRealm(app: App) {
        // The App passed here is used for the reset instead of the realmApp given to the
        // constructor.
        getKoin().get<StreamRepository>(KOIN_QUALIFIER).resetRealm(app = app)
    }

    /** Disconnect from the live stream */
    fun disconnectVenue() {
        // Playback is stopped on the controller before the repository disconnects from the venue.
        getKoin().get<LiveStreamMediaPlayerController>(KOIN_QUALIFIER).stop()
        getKoin().get<StreamRepository>(KOIN_QUALIFIER).disconnectVenue()
    }

    /**
     * Disconnect the current venue from the remote
     * */
    fun disconnect() {
        // Same effect as disconnectVenue: player stop, then repository disconnect.
        disconnectVenue()
    }

    fun feedbackModalView(onClose: (Boolean) -> Unit): @Composable () -> Unit {
        // The lambda is returned without composing; FeedbackScreenView runs only when the caller
        // invokes it inside a composition, and onClose receives its Boolean.
        return {
            FeedbackScreenView(onClose)
        }
    }

    /**
     * Return the repository that is used by the application
     * */
    fun get() = getKoin().get<StreamRepository>(KOIN_QUALIFIER)
}

const val KOIN_NAME = "streamModule"

/**
 * For example, KOIN_NAME("feedback") returns "streamModule_feedback".
 */
fun KOIN_NAME(key: String): String {
    return "${KOIN_NAME}_$key"
}

/**
 * Gives the same string as KOIN_NAME(key), wrapped as a qualifier, so it never equals
 * KOIN_QUALIFIER, whose value is plain "streamModule".
 */
fun KOIN_QUALIFIER(key: String): StringQualifier {
    return StringQualifier("${KOIN_NAME}_$key")
}

val KOIN_QUALIFIER = StringQualifier(KOIN_NAME)

/**
 * Latitude in decimal degrees, paired with the longitude and radius below to describe one fixed
 * point and circle.
 */
val LOCATION_TIMES_SQUARE_LAT = 40.758896

val LOCATION_TIMES_SQUARE_LONG = -73.985130

val LOCATION_TIMES_SQUARE_RADIUS = 200f
