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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Stream feature module; registers its Koin definitions when constructed.
 * */
class StreamModule(
    val realmApp: App,
    val userFlow: Flow<User>,
    val okHttpClient: OkHttpClient,
    val baseUrl: String,
    private val context: Context,
    private val clock: Clock,
    val configuration: Configuration,
    val moduleDelegate: Delegate
) : Module {
    /**
     * The default of false makes the repository use the sandbox environment.
     */
    data class Configuration(
        val priritoProductionEnvironment: Boolean = false
    )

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

        fun requestUserEmailAddress(): Flow<String>

        fun listenLive()

        fun startSessionEvent(key: String)

        fun endSessionEvent(key: String)

        enum class SessionEventKey {
            AUDIO_STREAM
        }
    }

    init {
        val module = module {
            single<Navigator>(KOIN_QUALIFIER) {
                // Singletons are created on first lookup, so the repository is resolved when the
                // navigator is first requested, not here.
                StreamNavigator(backStackEntriesFlow = get<StreamRepository>().navigateToStateFlow())
            }

            single<StreamRepository>(KOIN_QUALIFIER) {
                StreamRepositoryImpl(
                    ioDispatcher = Dispatchers.IO,
                    context,
                    okHttpClient,
                    BuildConfig.DEBUG,
                    baseUrl,
                    userFlow,
                    StreamRealmConfiguration(
                        !configuration.priritoProductionEnvironment, // Use sandbox if production flag is falsy
                        context.filesDir
                    ),
                    moduleDelegate
                )
            }

            /**
             * Register the required delegate
             * */
            single<Delegate>(KOIN_QUALIFIER) {
                // The constructor's delegate is exposed so definitions can resolve it by type
                // under KOIN_QUALIFIER. The same applies to the clock and configuration below.
                moduleDelegate
            }

            single<WaveFormGenerator>(KOIN_QUALIFIER) {
                PrerecordedWaveFormGeneratorImpl(context)
            }

            /**
             * Register the singleton for our service.
             * */
            single<MediaPlayer>(KOIN_QUALIFIER) {
                // The application is resolved from the container rather than taken from the
                // constructor's context.
                PririToMediaPlayerImpl(application = get())
            }

            single<LiveStreamMediaPlayerController>(KOIN_QUALIFIER) {
                LiveStreamMediaPlayerControllerImpl(
                    get(),
                    get<MediaPlayer>(),
                    ioDispatcher = Dispatchers.IO
                )
            }

            /**
             * Clock instance
             * */
            single<Clock>(KOIN_QUALIFIER) {
                clock
            }

            single<GeoLocationManager>(KOIN_QUALIFIER) {
                // The location client is resolved from the container. Callbacks are dispatched on
                // Main and work runs on IO.
                GeoLocationManagerImpl(
                    context,
                    fusedLocationProviderClient = get(),
                    ioDispatcher = Dispatchers.IO,
                    mainDispatcher = Dispatchers.Main
                )
            }

            /**
             * Configuration
             * */
            single<Configuration>(KOIN_QUALIFIER) {
                configuration
            }
        }

        val presenterModule = module {
            // This is a factory, so every lookup builds a new presenter. Sharing the
            // "streamModule" name with the other presenters is fine because each one is a
            // different type.
            factory(named("streamModule")) {
                MediaPlayerScreenPresenter(
                    ioDispatcher = Dispatchers.IO,
                    mainDispatcher = Dispatchers.Main,
                    get<LiveStreamMediaPlayerController>(),
                    get<StreamRepository>(),
                    get<Delegate>(),
                    volumeLevelFlow = get<LiveStreamMediaPlayerController>().volumeLevel(),
                    get<WaveFormGenerator>()
                )
            }

            factory(named("streamModule")) { parameters ->
                StreamSchedulePresenter(
                    ioDispatcher = Dispatchers.IO,
                    mainDispatcher = Dispatchers.Main,
                    initialScheduleItem = null,
                    currentTimeFlow = get<StreamRepository>().currentTimeFlow(),
                    scheduleResetFlow = get<StreamRepository>().realmResetFlow(),
                    parents = get<StreamRepository>().scheduleFlow(
                        defaultVenueId = realmApp.currentUser?.customData?.get("venueRid") as? String
                    ),
                    factory = get()
                )
            }

            // This presenter is keyed by KOIN_NAME("feedback"), not "streamModule", so lookups
            // must use that name.
            factory(named(KOIN_NAME("feedback"))) {
                FeedbackPresenter(
                    ioDispatcher = Dispatchers.IO,
                    mainDispatcher = Dispatchers.Main,
                    get(),
                    get(),
                    get<Delegate>(),
                    SCHEDULE_ITEM_KEY = null,
                    EMAIL_FLOW_KEY = get<Delegate>().requestUserEmailAddress(),
                )
            }

            factory(named("streamModule")) {
                MiniMediaPlayerComponentPresenter(
                    get<StreamRepository>(),
                    get<LiveStreamMediaPlayerController>(),
                    get<MediaPlayerScreenPresenter.Factory>(),
                    get()
                )
            }
        }

        // Unloading first removes any definitions already registered under the same keys, so
        // building this module a second time replaces the earlier definitions instead of clashing
        // with them.
        unloadKoinModules(listOf(module, presenterModule))
        loadKoinModules(listOf(module, presenterModule))
    }

    override fun homeScreenTileProducer(): HomeScreenTileProducer =
        StreamHomeScreenTileProducer(repository = get<StreamRepository>())

    override fun deeplinkSupported(deeplink: String) = get<Navigator>().deeplinkSupported(deeplink)

    /** Exported navigation functionality for the module */
    override fun navigate(
        route: Route,
        builder: (NavOptionsBuilder.() -> Unit)?
    ) {
        // Routes that are not a StreamRoute are ignored, which leaves them for other modules.
        if (route is StreamRoute) get<Navigator>().navigate(route, builder)
    }

    override fun navigate(
        deeplink: String,
        builder: (NavOptionsBuilder.() -> Unit)?
    ) {
        // Unsupported deeplinks are dropped without navigating.
        if (get<Navigator>().deeplinkSupported(deeplink)) {
            get<Navigator>().navigate(deeplink, builder)
        }
    }

    fun setUpUI(navHostController: NavHostController) {
        get<Navigator>().setup(navHostController)
    }

    override fun registerActivity(activity: ComponentActivity) {
        // The player controller and location manager are both bound to the activity each time one
        // is registered.
        get<LiveStreamMediaPlayerController>().setup(activity)
        get<GeoLocationManager>().registerActivity(activity)
    }

    /**
     * Set the venue id in the configuration
     * */
    fun setVenueId(value: String?) {
        // The value is stored on the shared repository, so it is visible to every presenter that
        // uses it. Null is allowed.
        get<StreamRepository>().configuredVenueId = value
    }

    fun getVenueId() = get<StreamRepository>().configuredVenueId

    /**
     * Set the mix index in the configuration
     * */
    fun setMixIndex(value: Int?) {
        get<StreamRepository>().configuredMixIndex = value
    }

    fun getMixIndex() = get<StreamRepository>().configuredMixIndex

    /**
     * Listen for published errors
     * */
    fun realmErrors(): Flow<Throwable> {
        return get<StreamRepository>().realmErrors()
    }

    /**
     * Listen for our current schedule item
     * */
    fun currentScheduleItem() = get<StreamRepository>().currentScheduleItem()

    /**
     * Connection status for the live stream
     * */
    fun connectionStatus() = get<StreamRepository>().connectionStatus()

    /**
     * Reset the realm of the repository with the given app
     * */
    fun resetRealm(app: App) {
        // The given app is handed to the repository and may differ from the realmApp passed to the
        // constructor.
        get<StreamRepository>().resetRealm(realmApp = app)
    }

    /** Disconnect from the live stream */
    fun disconnectVenue() {
        // Playback is stopped before the repository disconnects the venue.
        get<LiveStreamMediaPlayerController>().stop()
        get<StreamRepository>().disconnectVenue()
    }

    /**
     * Disconnect the current venue from the remote
     * */
    fun disconnect() {
        // Same effect as disconnectVenue().
        disconnectVenue()
    }

    fun feedbackModalView(onClose: (Boolean) -> Unit): @Composable () -> Unit {
        return {
            FeedbackScreenView(onClose)
        }
    }

    /**
     * Return the repository that is used by the application
     * */
    fun get() = get<StreamRepository>()
}
