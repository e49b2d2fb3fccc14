/*
 * Checks smaller rules of the evdemex module one at a time. They cover deeplink routing,
 * image-to-video conversion with a faulty encoder, notification mapping, modification cutoffs,
 * next air time selection, local media grouping, the video details cache, home screen tiles and
 * the shared player. Most tests call the code directly with hand-built values. The media test
 * instead feeds files through MediaStoreProvider, a fake content provider whose rows are set in a
 * companion field before it is registered. Koin supplies the navigator, media repository and
 * player manager under KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.evdemex

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.media.MediaFormat
import android.provider.MediaStore
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.LocalMediaRepository
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.data.utils.generateEvdeMexNotification
import com.jalrovio.android.module.evdemex.extensions.modificationCutoff
import com.jalrovio.android.module.evdemex.extensions.nextFeatureAirTime
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.graphics.PointF
import androidx.compose.ui.unit.IntSize
import com.google.android.exoplayer2.video.VideoSize
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerManager
import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerState
import org.junit.Rule
import org.junit.Test
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.evdemex.ui.CONTENT_TYPE_EVDEMEX
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import com.jalrovio.android.module.common.R as CommonR

class EvdeMexRulesTest : EvdeMexTest() {

    @Test
    fun deeplinksSelectKnownProductsAndOpenLiveStreams() {
        // A nav controller with a compose navigator and three empty destinations, so navigation
        // can be observed by route without drawing screens.
        val navController = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "start") {
                composable("start") {}
                composable(EvdeMexRoute.Details.path) {}
                composable(EvdeMexRoute.LiveStream.path) {}
            }
        }
        // The module navigates through this controller once setUpUI has been given it.
        module.setUpUI(navController)
        products()

        // A link on a different host is not supported.
        assertFalse(module.deeplinkSupported("https://elsewhere.example/evdemex/product/prod-challenge/pdp"))
        // An unknown product id is sent first; the checks below show that the following known id
        // still selects its product and opens Details.
        module.navigate("https://deeplink.example/evdemex/product/unknown/pdp", null)
        module.navigate("https://deeplink.example/evdemex/product/prod-challenge/pdp", null)
        await { navController.currentDestination?.route?.takeIf { it == EvdeMexRoute.Details.path } }
        assertEquals("prod-challenge", repository.currentProductId)

        module.navigate("https://deeplink.example/evdemex/livestream/live-1", null)
        await { navController.currentBackStackEntry?.takeIf { it.destination.route == EvdeMexRoute.LiveStream.path } }
        // The live stream id arrives as the eventId argument of the current back stack entry.
        assertEquals("live-1", navController.currentBackStackEntry?.arguments?.getString("eventId"))
    }

    @Test
    fun conversionRetriesWithTheLastFrameRepeatedWhenAFrameStaysFrozen() {
        // the encoder keeps back the last frame of the first pass
        val frames = AtomicInteger()
        // The fake encoder copies each input buffer to its output except the 30th one with data,
        // which it drops. One frame then never comes out, and the converter has to run again.
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(8 * 1024, 8 * 1024) { input, output ->
                if (input.hasRemaining() && frames.incrementAndGet() != 30) output.put(input)
            },
        )
        // Two 16x16 PNG images, each with one pixel set to a different color, written to the
        // cache.
        val images = listOf(0xFF0000, 0x0000FF).mapIndexed { index, rgb ->
            val file = File(context.cacheDir, "photo$index.png")
            ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", file)
            Uri.fromFile(file)
        }
        val progress = ArrayList<Float>()

        // Converts both images with 1000 as the second argument, recording every progress value.
        val video = runBlocking { ImageToVideoConverter.convertImagesToVideo(images, 1000) { value, _ -> progress.add(value) } }

        // More than 30 frames reaching the encoder shows that a second pass ran after the frame
        // was held back.
        assertTrue(frames.get() > 30)
        assertTrue(File(video).length() > 0)
        // Progress never decreases across the retry and ends at exactly 1f.
        assertEquals(progress.sorted(), progress)
        assertEquals(1f, progress.last())
    }

    @Test
    fun notificationsMapStatusesToTheirTextsAndDestinations() {
        // APPROVED routes to that order's details, keeps the given message and adds a second
        // action to enable notifications with the common notification icon.
        val approved = generateEvdeMexNotification(EvdeMexNotification.StatusType.APPROVED, "Approved", "On air soon", context, "order-1")
        assertEquals(EvdeMexRoute.OrderDetails("order-1"), approved.ctaRoute)
        assertEquals("On air soon", approved.msg)
        assertEquals(context.getString(R.string.evdemex_notification_cta_enable_notifications), approved.altCtaText)
        assertEquals(CommonR.drawable.ic_notification, approved.altCtaIconInt)

        // SOFT_PROMPT uses its own title string instead of the one passed in, and routes to order
        // confirmation.
        val prompt = generateEvdeMexNotification(EvdeMexNotification.StatusType.SOFT_PROMPT, "t", "m", context)
        assertEquals(context.getString(R.string.evdemex_notification_soft_prompt_title), prompt.title)
        assertEquals(EvdeMexRoute.OrderConfirmation, prompt.ctaRoute)

        // UNKNOWN replaces the message with a fixed string and routes to the order history view of
        // the details screen.
        val unknown = generateEvdeMexNotification(EvdeMexNotification.StatusType.UNKNOWN, "t", "m", context)
        assertEquals(context.getString(R.string.evdemex_notification_unknown), unknown.msg)
        assertEquals(EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY), unknown.ctaRoute)
    }

    @Test
    fun modificationCutoffIsTheEarlierLock() {
        val noon = OffsetDateTime.of(2027, 6, 1, 12, 0, 0, 0, ZoneOffset.UTC)
        // Submitted at noon, with air time two hours later.
        val order = OrderDetails(
            orderId = "o", subtotal = 0, total = 0, createdTimestamp = noon,
            submittedTimestamp = noon, estimatedAirTime = noon.plusHours(2),
        )
        val product = EvdeMexProduct(
            id = "p", videoDuration = 15_000, photoSelectionLimit = 5,
            orderItemUpdateLockAfterSubmitSeconds = 3600, orderItemUpdateLockBeforeAirTimeSeconds = 1800,
        )
        // The cutoff is the earlier of submit plus 3600 s (13:00) and air time minus 1800 s
        // (13:30), so 13:00.
        assertEquals(noon.plusHours(1), order.modificationCutoff(product))
        // Without the submit lock only air time minus 30 minutes remains: 12:00 + 2 h − 30 min =
        // 13:30.
        assertEquals(noon.plusMinutes(90), order.modificationCutoff(product.copy(orderItemUpdateLockAfterSubmitSeconds = null)))
        // With neither lock there is no cutoff.
        assertNull(order.modificationCutoff(product.copy(orderItemUpdateLockAfterSubmitSeconds = null, orderItemUpdateLockBeforeAirTimeSeconds = null)))
    }

    @Test
    fun nextAirTimeIsTheEarliestStillToCome() {
        // Air times are placed relative to the clock's current time, so the test holds whenever it
        // runs.
        val clock = Clock()
        val now = clock.systemOffsetDateTime
        val airTimes = TimeSlotPackageDetails(
            "Three plays", "Jun 3", 3, "sku-bundle", "", listOf(
                BundleAirTime("#1", now.minusMinutes(5), BundleAirTime.Status.RENDERED, 1),
                BundleAirTime("#2", now.plusMinutes(10), BundleAirTime.Status.QUEUED, 2),
                BundleAirTime("#3", now.plusMinutes(40), BundleAirTime.Status.QUEUED, 3),
            )
        )
        // By default the past #1 is skipped, and #2, the next one still to come, is chosen.
        assertEquals("#2", airTimes.nextFeatureAirTime(clock)?.featureName)
        // With a 10 minute allowance for past times, #1 (5 minutes ago) counts and wins as the
        // earliest.
        assertEquals("#1", airTimes.nextFeatureAirTime(clock, pastAirtimeThresholdMillis = 10 * 60 * 1000L)?.featureName)
        // Filtering for QUEUED excludes the RENDERED #1 even within the allowance, so #2 is chosen
        // again.
        assertEquals("#2", airTimes.nextFeatureAirTime(clock, BundleAirTime.Status.QUEUED, 10 * 60 * 1000L)?.featureName)
    }

    @Test
    fun localMediaIsGroupedIntoFoldersAfterAllMedia() {
        // Media permissions are granted so the repository reads MediaStore.
        shadowOf(context).grantPermissions(*MEDIA_PERMISSION_REQUIRED.toTypedArray())
        val clip = File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(10)) }
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(10)) }
        // Each row's first column is its id and its last is the file path that openFile reads. The
        // rows are keyed by the uri's second path segment.
        MediaStoreProvider.rows = mapOf(
            "video" to listOf(arrayOf<Any?>(1L, "clip.mp4", 2000L, 7L, "Camera", clip.path)),
            "images" to listOf(
                arrayOf<Any?>(2L, "photo.jpg", 1000L, 7L, "Camera", photo.path),
                arrayOf<Any?>(3L, "gone.jpg", 3000L, 8L, "Screenshots", File(context.cacheDir, "gone.jpg").path),
            ),
        )
        // Registers the fake provider under MediaStore's authority so the repository's queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val media: LocalMediaRepository = getKoin().get(KOIN_QUALIFIER)

        val folders = media.loadLocalMedia().awaitFirst()

        // Only the all-media folder and Camera appear. Screenshots is absent; its only row points
        // at gone.jpg, a file the test never creates.
        assertEquals(listOf(context.getString(R.string.evdemex_gallery_all), "Camera"), folders.map { it.name })
        // clip.mp4, whose third column is 2000, comes before photo.jpg at 1000.
        assertEquals(listOf("clip.mp4", "photo.jpg"), folders[0].mediaFiles.map { it.name })
        // Camera holds both a video and an image.
        assertEquals(setOf(MediaFile.Type.VIDEO, MediaFile.Type.IMAGE), folders[1].mediaTypes.toSet())
    }

    @Test
    fun videoDetailsOfAnOrderOutliveTheCache() {
        val details = VideoDetails(localVideoUri = Uri.parse("content://media/1"), trimStart = 100L, trimEnd = 15_100L)
        // Written and read through two separate cache instances, so the value has to persist
        // beyond a single instance.
        VideoDetailsCache(context).addVideoDetails("order-1", details)
        assertEquals(details, VideoDetailsCache(context).loadVideoDetails("order-1"))
    }

    /**
     * Compose rule used by the home tile test to render and click the tile.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun homeTilesShowEvdeMexContentWhileTheFlagIsOn() {
        // the app registers the module itself, as the tiles' tracking looks it up
        loadKoinModules(module { single { this@EvdeMexRulesTest.module } })
        // The producer is taken from the module after it has been registered in Koin.
        val producer = module.homeScreenTileProducer()
        val tile = HomeScreenTile(
            id = "t1", title = "Birthday Shout-out", cta = "Create", contentId = "prod-birthday",
            contentType = CONTENT_TYPE_EVDEMEX, type = HomeScreenTile.Type.PRIMARY,
        )
        // No tile is produced for another content type or without a content id.
        assertNull(producer.homeScreenTile(tile.copy(contentType = "STREAM")))
        assertNull(producer.homeScreenTile(tile.copy(contentId = null)))
        // Products are loaded only after the null cases have been checked.
        products()
        var clicked: HomeScreenTile? = null
        // The click callback receives the tile it was rendered with.
        compose.setContent { producer.Render(tile, { clicked = it }, null) }
        compose.onNodeWithText("Birthday Shout-out").assertIsDisplayed()
        compose.onNodeWithText("Create").performClick()
        assertEquals(tile, clicked)

        // With the treatment set to off, the producer returns no tile even for a valid one.
        treatment = "off"
        assertNull(producer.homeScreenTile(tile))
    }

    @Test
    fun sharedPlayerScalesVideoToItsViewAndIsReleasedWithItsLastView() {
        val players: ExoPlayerManager = getKoin().get(KOIN_QUALIFIER)
        var scale: PointF? = null
        // The listener's third argument is the scale applied to the view.
        players.initializePlayerView(context, Uri.parse("https://stream.example/live.m3u8")) { _, _, s, _ -> scale = s }
        players.prepareMedia(Uri.parse("https://stream.example/live.m3u8"))
        // Preparing media makes the player ACTIVE.
        assertEquals(ExoPlayerState.ACTIVE, players.playerState)

        // A 1920x1080 video in a 1080x1920 view gives an x scale of 1920/1080 ≈ 1.778 and a y
        // scale of 1080/1920 = 0.5625.
        players.videoSizeChanged(VideoSize(1920, 1080))
        players.textureViewSizeChanged(IntSize(1080, 1920))
        assertEquals(1920f / 1080f, scale!!.x, 0.001f)
        assertEquals(1080f / 1920f, scale!!.y, 0.001f)

        // Release returns the manager to IDLE and drops the player.
        players.release()
        assertEquals(ExoPlayerState.IDLE, players.playerState)
        assertNull(players.player)
    }

    /** MediaStore as the gallery reads it: rows of the test's files. */
    class MediaStoreProvider : ContentProvider() {
        companion object {
            /**
             * Shared by every provider instance and set by the test before registration; keys are
             * path segments such as video or images.
             */
            var rows: Map<String, List<Array<Any?>>> = emptyMap()
        }

        /**
         * Ignores selection and sort order and returns every row for the uri's second segment
         * under the requested projection, or no rows for an unknown segment.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(projection).apply { rows[uri.pathSegments[1]].orEmpty().forEach { addRow(it) } }

        /** A row's file (its last column), as the row's content uri opens it. */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File(rows[uri.pathSegments[1]]!!.first { it[0] == ContentUris.parseId(uri) }.last() as String), ParcelFileDescriptor.MODE_READ_ONLY,
        )

        override fun onCreate() = true
        /**
         * Only images report a type.
         */
        override fun getType(uri: Uri): String? = "image/jpeg".takeIf { uri.pathSegments[1] == "images" }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
