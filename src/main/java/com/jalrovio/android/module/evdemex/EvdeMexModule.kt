/*
 * Wires the feature into the host app: constructing it sets up Stripe payments, loads a Koin graph
 * of singletons and presenter factories, and turns off the image editor's notification permission
 * prompt. Every other method looks up the navigator or repository singleton under KOIN_QUALIFIER
 * on each call and forwards to it, so none of them can run before construction has loaded the
 * graph. The host passes its activity through registerActivity and its nav controller through
 * setUpUI to those same shared instances. Delegate is what the host implements so the feature can
 * reach accounts, crash reporting, legal texts, analytics and session timing.
 */
package com.jalrovio.android.module.evdemex

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.module.Module
import com.jalrovio.android.module.common.ui.component.HomeScreenTileProducer
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.data.LocalMediaRepository
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.data.rest.RestController
import com.jalrovio.android.module.evdemex.ui.EvdeMexHomeScreenTileProducer
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerManager
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.flow.Flow
import ly.img.android.pesdk.backend.model.AndroidConfiguration
import okhttp3.OkHttpClient
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin

/**
 * publishableStripeKey is only read in init and is not kept as a property, while
 * googlePayEnvironment is kept as a string and defaults to the name of Stripe's Test environment.
 */
class EvdeMexModule(
    val okHttpClient: OkHttpClient,
    val baseUrl: String,
    val context: Context,
    val clock: Clock,
    val moduleDelegate: Delegate,
    val featureFlagManager: FeatureFlagManager,
    val navigator: Navigator?,
    val realmApp: App,
    val userFlow: Flow<User>,
    publishableStripeKey: String,
    val googlePayEnvironment: String = PaymentSheet.GooglePayConfiguration.Environment.Test.name,
) : Module {
    /**
     * valueOf needs the stored string to match a constant name exactly, so "Test" works but "test"
     * throws IllegalArgumentException on every call.
     */
    fun getGooglePayEnvironment(): PaymentSheet.GooglePayConfiguration.Environment =
        PaymentSheet.GooglePayConfiguration.Environment.valueOf(googlePayEnvironment)

    init {
        // Runs before the graph is loaded, so any payment sheet built later by a presenter already
        // finds the key.
        PaymentConfiguration.init(context, publishableKey = publishableStripeKey)

        // Each definition except the navigator's captures this instance and reads its constructor
        // fields; Koin builds a single on its first lookup and reuses it after that.
        val evdeMexKoinModule = module {
            single(KOIN_QUALIFIER, definition = ContextDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = ModuleSelfDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = EvdeMexNavigatorDefinition)
            single(KOIN_QUALIFIER, definition = NavigatorDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = RestControllerDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = EvdeMexRepositoryFactory(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = LocalMediaRepositoryFactory(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = ExoPlayerManagerFactory(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = ModuleDelegateFactory(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = ClockDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = VideoDetailsCacheDefinition(this@EvdeMexModule))
            single(KOIN_QUALIFIER, definition = FeatureFlagManagerDefinition(this@EvdeMexModule))
        }

        // Presenters are factories, so every lookup builds a fresh instance. Each factory fills
        // its constructor parameters from the graph. Gallery is the only one under a different
        // name from the rest.
        val presenterKoinModule = module {
            factory(named(KOIN_NAME("gallery")), definition = MediaGalleryPresenterFactory)
            // These seven share one literal name, so Koin tells them apart only by the type each
            // factory returns.
            factory(named("evdemexModule"), definition = CheckoutPresenterFactory)
            factory(named("evdemexModule"), definition = DetailsPresenterFactory)
            factory(named("evdemexModule"), definition = TimeSlotSelectionPresenterFactory)
            factory(named("evdemexModule"), definition = PromoCodeEntryPresenterFactory)
            factory(named("evdemexModule"), definition = SubmissionPresenterFactory)
            factory(named("evdemexModule"), definition = SchedulePresenterFactory)
            factory(named("evdemexModule"), definition = LiveStreamPresenterFactory)
        }

        // Unloading first lets a new instance replace the definitions of an earlier one
        unloadKoinModules(listOf(evdeMexKoinModule, presenterKoinModule))
        // Together with the unload above, this drops singletons held from an earlier instance, so
        // later lookups build new ones from this instance's fields.
        loadKoinModules(listOf(evdeMexKoinModule, presenterKoinModule))

        // This is a process-wide static setting, so it also applies to editor screens opened
        // outside this feature.
        AndroidConfiguration.askNotificationPermission = false
    }

    /**
     * Both repositories get the same activity; if either singleton does not exist yet, this lookup
     * creates it.
     */
    override fun registerActivity(activity: ComponentActivity) {
        getKoin().get<LocalMediaRepository>(KOIN_QUALIFIER).registerActivity(activity)
        getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).registerActivity(activity)
    }

    fun setUpUI(navHostController: NavHostController) {
        // Hands the controller to the navigator singleton that every navigate, navigateBack and
        // navigateUp call below also uses.
        getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).setup(navHostController)
    }

    override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        // Routes of any other type are silently ignored, so the host can pass any route to this
        // module without checking it first.
        if (route is EvdeMexRoute) {
            getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).navigate(route, builder)
        }
    }

    override fun deeplinkSupported(deeplink: String): Boolean {
        return getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).deeplinkSupported(deeplink)
    }

    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {
        val evdeMexNavigator = getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER)
        // An unsupported deeplink does nothing, with no error and no fallback.
        if (evdeMexNavigator.deeplinkSupported(deeplink)) {
            evdeMexNavigator.navigate(deeplink, builder)
        }
    }

    /**
     * A null route is passed through to the navigator unchanged.
     */
    fun navigateBack(route: Route? = null) {
        getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).navigateBack(route)
    }

    override fun homeScreenTileProducer(): HomeScreenTileProducer {
        // Both arguments are resolved by type from the producer's constructor parameters, each
        // under KOIN_QUALIFIER, and a new producer is built on every call.
        return EvdeMexHomeScreenTileProducer(getKoin().get(KOIN_QUALIFIER), getKoin().get(KOIN_QUALIFIER))
    }

    fun navigateUp() {
        getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).navigateUp()
    }

    /**
     * This and the flow methods below return the shared repository's flows, so every caller
     * observes the same source.
     */
    fun realmErrors(): Flow<Throwable> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).realmErrors()
    }

    fun uploadProgress(): Flow<EvdeMexRepository.UploadProgress?> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).activeUploadProgress()
    }

    fun currentProduct(): Flow<EvdeMexProduct?> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).currentProduct()
    }

    fun getProducts(): Flow<List<EvdeMexProduct>> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).products()
    }

    fun account(): Flow<Account?> {
        // Comes straight from the host delegate, not from the Koin graph.
        return moduleDelegate.account()
    }

    fun setProductId(id: String) {
        // Writes to the same repository singleton that currentProduct reads from.
        getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).currentProductId = id
    }

    fun getOrder(orderId: String): Flow<Result<OrderDetails>> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).order(orderId)
    }

    /**
     * Uses the App passed in by the caller rather than the realmApp field, so the two can differ.
     */
    fun resetRealm(app: App) {
        getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).resetRealm(app)
    }

    fun liveStreamEvents(): Flow<List<LiveStreamEvent>> {
        return getKoin().get<EvdeMexRepository>(KOIN_QUALIFIER).liveStream()
    }

    /**
     * Implemented by the host and handed in at construction; the module keeps it as moduleDelegate
     * and also registers it in the graph.
     */
    interface Delegate {
        fun account(): Flow<Account?>
        /**
         * currentProductId has no default, so callers that skip thread must name currentProductId.
         */
        fun fatalException(e: Throwable, thread: Thread? = null, currentProductId: String?)
        fun legalAgreement(legalAgreementId: String): Flow<LegalAgreement?>
        fun startSessionEvent(key: String)
        fun endSessionEvent(key: String)
        fun getEventTiming(key: String): Long?
        fun addSessionAttribute(key: String, value: String?)
        fun requestFeedbackModal(onClose: (Boolean) -> Unit): @Composable () -> Unit
        /**
         * Takes the base marker type, so values from either enum below are accepted; trackScreen
         * and trackCta each accept only one enum.
         */
        fun track(eventType: AnalyticsEventType, vararg args: Any)
        fun trackScreen(eventType: AnalyticsScreenEventType, vararg args: Any)
        fun trackCta(eventType: AnalyticsTrackEventType, vararg args: Any)
        fun registerNotifications()

        /**
         * An empty marker interface that lets both analytics enums be passed to track.
         */
        interface AnalyticsEventType

        enum class AnalyticsScreenEventType : AnalyticsEventType {
            SCREEN_HOME,
            SCREEN_PDP,
            SCREEN_CROP_PREVIEW,
            SCREEN_DECORATOR,
            SCREEN_SCHEDULE,
            SCREEN_TIME_SLOT_SELETION,
            SCREEN_PACKAGE_FIND_AVAILABILITY
        }

        enum class AnalyticsTrackEventType : AnalyticsEventType {
            TRACK_ORDER_REVIEW,
            TRACK_ORDER_COMPLETE,
            TRACK_BE_FEATURED,
            TRACK_ORDER_HISTORY,
            TRACK_HOW_IT_WORKS,
            TRACK_VIDEO_ENCODE_CROP,
            TRACK_VIDEO_ENCODE_DECORATOR,
            TRACK_UPLOAD_VIDEO,
            TRACK_PREVIEW_CONTINUE,
            TRACK_INITIATE_CHECKOUT,
            TRACK_LIVE_STREAM_FROM_HOME_SCREEN_TILE,
            TRACK_LIVE_STREAM_FROM_IN_PROGRESS_ORDER,
            TRACK_LIVE_STREAM_FROM_PDP,
            TRACK_LIVE_STREAM_FROM_PDP_IN_TIMES_SQUARE,
            TRACK_LIVE_STREAM_FROM_ORDER_CONFIRMATION,
            TRACK_LIVE_STREAM_STREAM,
            TRACK_LIVE_STREAM_IN_TIMES_SQAURE
        }

        /**
         * The session methods above take String keys, so one of these has to be turned into a
         * string, for example with its name, before it is passed.
         */
        enum class SessionEventKey {
            CONVERT_VIDEO,
            UPLOAD_VIDEO,
            IMGLY_ENCODE_CROP,
            IMGLY_ENCODE_DECORATOR
        }

        /**
         * Passed to addSessionAttribute the same way, as a string; IMGLY_ENCODE_CROP also appears
         * in SessionEventKey as a separate constant of a different type.
         */
        enum class SessionAttributeKey {
            MEDIA_GALLERY_VIDEO_URI,
            MEDIA_GALLERY_VIDEO_DURATION,
            CHECKOUT_VIDEO_URI,
            CHECKOUT_VIDEO_DURATION,
            CHECKOUT_VIDEO_TRIM_START,
            CHECKOUT_VIDEO_TRIM_END,
            CONVERT_VIDEO_ENCODER,
            CONVERT_VIDEO_DECODER,
            IMGLY_ENCODE_CROP
        }
    }
}
