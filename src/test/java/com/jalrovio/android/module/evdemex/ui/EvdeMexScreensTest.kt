/*
 * Tests the screens' presenters and some helper functions without drawing anything. Before each
 * test a new EvdeMexModule is built with a no-op delegate and a flag manager whose flags are all
 * built with "off". Presenters are then fetched from Koin by name and parameters. Each action goes
 * through trigger, and the main looper is idled after each one, so posted updates land before the
 * next action and before lastState is read. The other tests call the time-slot grouping, currency
 * formatting, editor settings and preview GPU probe directly.
 */
package com.jalrovio.android.module.evdemex.ui

import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.jalrovio.android.app.R
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.featureflag.FeatureFlagAttribute
import com.jalrovio.android.module.common.featureflag.FeatureFlag
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagFactory
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.KOIN_NAME
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.screen.checkout.CheckoutAction
import com.jalrovio.android.module.evdemex.ui.screen.checkout.CheckoutPresenter
import com.jalrovio.android.module.evdemex.ui.screen.checkout.PromoCodeAction
import com.jalrovio.android.module.evdemex.ui.screen.checkout.PromoCodeEntryPresenter
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsAction
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsPresenter
import com.jalrovio.android.module.evdemex.ui.screen.gallery.MediaGalleryAction
import com.jalrovio.android.module.evdemex.ui.screen.gallery.MediaGalleryPresenter
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewRenderer
import com.jalrovio.android.module.evdemex.ui.screen.schedule.ScheduleAction
import com.jalrovio.android.module.evdemex.ui.screen.schedule.SchedulePresenter
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection.Utilities
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.processImglyJson
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.AppConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import javax.microedition.khronos.opengles.GL10

/** The evdemex screens' presenters as EvdeMexModule registers them, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class EvdeMexScreensTest {

    /**
     * Robolectric's application, read on each use.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The module instance is not kept; presenter() later resolves presenters from the global Koin
     * after this constructor runs. delegate and flags are properties declared at the end, set at
     * construction and so before this runs.
     */
    @Before
    fun startModule() {
        // Realm app configured from resource strings; no user logs in here.
        val realmApp = App.create(
            AppConfiguration.Builder(context.getString(R.string.realm_app_id))
                .baseUrl(context.getString(R.string.realm_base_url)).build()
        )
        // Gets a new OkHttpClient, a real Clock, null for one argument and an empty flow for
        // another.
        EvdeMexModule(
            OkHttpClient(), context.getString(R.string.api_base_url), context, Clock(), delegate, flags,
            null, realmApp, emptyFlow(), "pk_test_stand_in",
        )
    }

    /**
     * Resolves by Koin name with the given parameters. An empty forever-observer keeps the
     * presenter's state observed for the whole test.
     */
    private inline fun <reified P : Presenter<*, *>> presenter(name: String = KOIN_NAME, vararg parameters: Any?): P =
        getKoin().get<P>(named(name)) { parametersOf(*parameters) }.also { it.state.observeForever {} }

    /**
     * Sends actions in order and idles the main looper after each, so work each action posts to
     * the main thread is done before the next.
     */
    private fun <A : Action> Presenter<*, A>.send(vararg actions: A) =
        actions.forEach { trigger(it); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * An image whose id also forms its name and content uri, so selections can be compared by id.
     */
    private fun photo(id: Long) = MediaFile(id, "p$id", OffsetDateTime.now(), Uri.parse("content://media/$id"), MediaFile.Type.IMAGE, 1, "Camera", null)

    /**
     * A 15-minute slot at a fixed time and price 1000; only the id and availability vary.
     */
    private fun slot(id: String, available: Boolean) =
        TimeSlot(LocalDateTime.of(2026, 12, 20, 10, 0), LocalDateTime.of(2026, 12, 20, 10, 15), 1000, available, "sku", "p", id)

    @Test
    fun galleryKeepsToTheProductsPhotoLimitAndAVideoClearsThePhotos() {
        // The gallery presenter is registered under KOIN_NAME("gallery") and gets false as its one
        // parameter.
        val presenter = presenter<MediaGalleryPresenter>(KOIN_NAME("gallery"), false)
        // A limit of 2 with three photos picked: the third is expected to be ignored, leaving ids
        // 1 and 2.
        presenter.send(
            MediaGalleryAction.EvdeMexProductUpdated(EvdeMexProduct(id = "p", videoDuration = 15_000, photoSelectionLimit = 2)),
            MediaGalleryAction.MediaTypeSelected(MediaFile.Type.IMAGE),
            MediaGalleryAction.SelectMediaFile(photo(1)),
            MediaGalleryAction.SelectMediaFile(photo(2)),
            MediaGalleryAction.SelectMediaFile(photo(3)),
        )
        assertEquals(listOf(1L, 2L), presenter.lastState.selectedPhotos.map { it.id })

        // In video mode, choosing item 4 makes it the video and clears the photos, even though
        // photo() typed it as an image.
        presenter.send(MediaGalleryAction.MediaTypeSelected(MediaFile.Type.VIDEO), MediaGalleryAction.SelectMediaFile(photo(4)))
        assertEquals(4L, presenter.lastState.selectedVideo?.id)
        assertTrue(presenter.lastState.selectedPhotos.isEmpty())
    }

    @Test
    fun detailsOffersTheProductOnlyWhileASlotIsAvailable() {
        val presenter = presenter<DetailsPresenter>()
        // Only unavailable slots give false; adding one available slot b is enough for true.
        presenter.send(DetailsAction.AvailableTimeSlotsLoaded(listOf(TimeSlotGroup("sku", "Single", 1000, null, listOf(slot("a", false))))))
        assertFalse(presenter.lastState.timeSlotsAvailable)
        presenter.send(DetailsAction.AvailableTimeSlotsLoaded(listOf(TimeSlotGroup("sku", "Single", 1000, null, listOf(slot("a", false), slot("b", true))))))
        assertTrue(presenter.lastState.timeSlotsAvailable)
    }

    @Test
    fun checkoutAsksForAnEmailAndThePolicyBeforeItSubmits() {
        val presenter = presenter<CheckoutPresenter>()
        // With no email and the policy unchecked, the CTA sets both errors and does not start
        // loading.
        presenter.send(CheckoutAction.CtaClicked)
        assertTrue(presenter.lastState.invalidEmailAddress)
        assertTrue(presenter.lastState.policyNotAccepted)
        assertFalse(presenter.lastState.loading)

        // With a valid email and the policy checked, the same CTA clears both errors and starts
        // loading.
        presenter.send(CheckoutAction.ChangeEmailAddress("fan@example.org"), CheckoutAction.CheckPolicy, CheckoutAction.CtaClicked)
        assertFalse(presenter.lastState.invalidEmailAddress)
        assertFalse(presenter.lastState.policyNotAccepted)
        assertTrue(presenter.lastState.loading)
    }

    @Test
    fun promoCodeCanBeAppliedOnlyOnceOneIsTyped() {
        val presenter = presenter<PromoCodeEntryPresenter>()
        // Input is trimmed: "  SPRING " is stored as SPRING and enables the button. A lone space
        // trims to nothing and disables it.
        presenter.send(PromoCodeAction.PromoCodeEntered("  SPRING "))
        assertEquals("SPRING", presenter.lastState.promoCode)
        assertTrue(presenter.lastState.buttonEnabled)
        presenter.send(PromoCodeAction.PromoCodeEntered(" "))
        assertFalse(presenter.lastState.buttonEnabled)
    }

    @Test
    fun aTargetBundleSlotIsPreselectedOnlyOnce() {
        // The second parameter, b, names the target bundle slot, matched against slot id b.
        val presenter = presenter<SchedulePresenter>(KOIN_NAME, "b")
        // Idles once first, so the work the presenter posts when it is created finishes before any
        // action.
        shadowOf(Looper.getMainLooper()).idle()
        val bundle = slot("b", true)
        presenter.send(
            ScheduleAction.AvailableBundleTimeSlotGroupsUpdated(listOf(TimeSlotGroup("sku", "Bundle", 1000, null, listOf(bundle)))),
            ScheduleAction.ActiveOrderLoaded(null),
        )
        assertEquals(bundle, presenter.lastState.selectedBundleTimeSlot)
        // the user clears it, and the order loads again
        presenter.send(ScheduleAction.ClearPackageTimeSlot, ScheduleAction.ActiveOrderLoaded(null))
        assertEquals(null, presenter.lastState.selectedBundleTimeSlot)
    }

    @Test
    fun aPackagesTabLeftWithoutBundlesBooksTheSingleAirTime() {
        val presenter = presenter<SchedulePresenter>()
        val time = slot("a", true)
        // Tab 1 is chosen with no bundle groups loaded; the CTA is expected to keep the chosen
        // slot as the single air time.
        presenter.send(ScheduleAction.SelectTab(1), ScheduleAction.TimeSlotSelected(time), ScheduleAction.CtaClicked)
        assertEquals(time, presenter.lastState.selectedAirTime)
    }

    @Test
    fun eachRunOfADaysSlotsIsAGroupUpToTheLastAndAnOnlySlot() {
        // A slot at the given hour with id sku plus hour, e.g. at(10, "sku") has id sku10.
        fun at(hour: Int, sku: String) = TimeSlot(LocalDateTime.of(2026, 12, 20, hour, 0), LocalDateTime.of(2026, 12, 20, hour, 15), 1000, true, sku, "p", "$sku$hour")
        val single = TimeSlotGroup("sku", "Single", 1000, null, listOf(at(10, "sku"), at(11, "sku")))
        val bundle = TimeSlotGroup("bundle", "Bundle", 3000, null, listOf(at(12, "bundle")))
        // Groups one inventory for that day with 4 as the last argument, reducing each UI group to
        // its name and its cells' hours.
        fun groups(vararg groups: TimeSlotGroup) = Utilities.createTimeSlotUIGroups(listOf(ProductInventory("p", groups.toList())), LocalDate.of(2026, 12, 20), 4)
            .map { group -> group.name to group.rows.flatMap { row -> row.cells.map { it.time.hour } } }
        // The single group keeps hours 10 and 11, and the bundle keeps 12.
        assertEquals(listOf("Single" to listOf(10, 11), "Bundle" to listOf(12)), groups(single, bundle))
        // A bundle on its own still forms one group holding its only slot.
        assertEquals(listOf("Bundle" to listOf(12)), groups(bundle))
    }

    @Test
    fun largePricesKeepTheirCents() {
        // 50_000_001 cents is $500,000.01: the cent survives grouping with thousands separators.
        assertEquals("$500,000.01", Formatting.formatCurrency(50_000_001))
    }

    @Test
    fun aVideoWithNoTrimOrTransformationNeedsNoEditorSettings() {
        // With only width and height set, and no trim or transform, no editor settings are
        // expected.
        assertEquals("", processImglyJson(Order(videoDetails = VideoDetails(videoWidth = 1920, videoHeight = 1080))))
    }

    @Test
    fun thePreviewProbeRejectsOnlyAdrenoGpusNumberedBelowTen() {
        // A dynamic proxy answers every GL10 call with renderer, so the renderer query returns it.
        // onSurfaceCreated writes its verdict into state.
        fun probe(renderer: String?): Boolean? {
            val state = mutableStateOf<Boolean?>(null)
            val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> renderer } as GL10
            PreviewRenderer(state).onSurfaceCreated(gl, null)
            return state.value
        }
        // The same vendor prefix passes with 640 and fails with 305; a different vendor's name and
        // a null string both pass.
        assertEquals(true, probe("Adreno (TM) 640"))
        assertEquals(false, probe("Adreno (TM) 305"))
        assertEquals(true, probe("Mali-G78"))
        assertEquals(true, probe(null))
    }

    /**
     * Every callback does nothing or returns null or an empty flow, so account() and
     * legalAgreement() never emit.
     */
    private val delegate = object : EvdeMexModule.Delegate {
        override fun account(): Flow<Account?> = emptyFlow()
        override fun fatalException(e: Throwable, thread: Thread?, currentProductId: String?) = Unit
        override fun legalAgreement(legalAgreementId: String): Flow<LegalAgreement> = emptyFlow()
        override fun startSessionEvent(key: String) = Unit
        override fun endSessionEvent(key: String) = Unit
        override fun getEventTiming(key: String): Long? = null
        override fun addSessionAttribute(key: String, value: String?) = Unit
        override fun requestFeedbackModal(onClose: (Boolean) -> Unit): @Composable () -> Unit = {}
        override fun track(eventType: EvdeMexModule.Delegate.AnalyticsEventType, vararg args: Any) = Unit
        override fun trackScreen(eventType: EvdeMexModule.Delegate.AnalyticsScreenEventType, vararg args: Any) = Unit
        override fun trackCta(eventType: EvdeMexModule.Delegate.AnalyticsTrackEventType, vararg args: Any) = Unit
        override fun registerNotifications() = Unit
    }

    private val flags = object : FeatureFlagManager {
        // Throws, so any code that reads the flag stream fails these tests.
        override fun flags(): StateFlow<FeatureFlagContainer> = throw UnsupportedOperationException()
        override fun currentFlags() = FeatureFlagContainer(object : FeatureFlagFactory {
            // Builds each flag by reflection through a public one-String constructor, passing
            // "off"; a flag class without one throws NoSuchMethodException.
            override fun <T : FeatureFlag> flag(klass: KClass<T>): T = klass.java.getConstructor(String::class.java).newInstance("off")
        })
        override fun start() = Unit
        override fun stop() = Unit
        override fun setAttribute(key: FeatureFlagAttribute, value: Any?) = Unit
        override fun flush() = Unit
    }
}
