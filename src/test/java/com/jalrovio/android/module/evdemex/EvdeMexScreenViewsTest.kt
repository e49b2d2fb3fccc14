package com.jalrovio.android.module.evdemex

import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.evdemex.EvdeMexRulesTest.MediaStoreProvider
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The evdemex screens drawn with their presenters as the module registers them, in the graph. Native graphics, as the
 * start: the conversion scales the photos, which Robolectric's legacy bitmaps can't.
 */
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EvdeMexScreenViewsTest : EvdeMexTest() {

    /** The screens' effects resume on the main thread as the clock steps, as in EvdeMexCheckoutScreensTest. */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

    private fun text(id: Int) = context.getString(id)

    /** Steps frames until [read] gives a value. */
    private fun <T> frames(read: () -> T?): T = await { compose.mainClock.advanceTimeBy(100); read() }

    private fun click(label: String) {
        val matcher = hasText(label) or hasTestTag(label)
        frames { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull() }
        compose.onAllNodes(matcher, useUnmergedTree = true)[0].performClick()
    }

    private fun settle() = repeat(10) { compose.mainClock.advanceTimeBy(100) }

    /** Waits until the graph shows [route] (its path pattern) and its transition has ended, so that taps land where the nodes are. */
    private fun awaitRoute(route: String) {
        frames { getKoin().get<EvdeMexNavigator>(KOIN_QUALIFIER).currentRoute()?.takeIf { it.endsWith(route) } }
        settle()
    }

    /** From the details, picks photos of the device's gallery, one of each of [sizes] (width to height), and goes on. */
    private fun pickPhotos(vararg sizes: Pair<Int, Int>) {
        shadowOf(context).grantPermissions(*MEDIA_PERMISSION_REQUIRED.toTypedArray())
        val photos = sizes.mapIndexed { i, (width, height) ->
            File(context.cacheDir, "p$i.jpg").apply { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", this) }
        }
        MediaStoreProvider.rows = mapOf(
            "images" to photos.mapIndexed { i, f -> arrayOf<Any?>(i + 1L, f.name, 1000L * i, 7L, "Camera", f.path) },
        )
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        showGraph(compose)
        click("Upload video")
        click(text(R.string.evdemex_gallery_photos))
        repeat(sizes.size) { click("Clickable$it") }
        click(text(R.string.evdemex_gallery_cta))
    }

    @Test
    fun severalPhotosAreCroppedInThePhotoEditorAndMadeTheOrdersVideoWhichTheScheduleUploads() {
        pickPhotos(160 to 90, 72 to 128, 100 to 100)
        awaitRoute(EvdeMexRoute.Crop.path)
        val unedited = frames { repository.currentActiveOrder()?.videoDetails?.decoratedImages?.takeIf { it.size == 3 } }
        // a thumbnail opens the photo editor on its photo; the crop replaces its decorated image
        click("crop image 1")
        // the editor is started from the next screen's frame
        frames { shadowOf(compose.activity).peekNextStartedActivityForResult() }
        runEditor(compose.activity) { onSaveClicked() }
        val cropped = frames { repository.currentActiveOrder()?.videoDetails?.decoratedImages?.takeIf { it[1] != unedited[1] } }
        assertEquals(unedited[0], cropped[0])
        click("com.jalrovio.android.module.evdemex.app:id/acceptButton")
        awaitRoute(EvdeMexRoute.Preview.path)
        val details = repository.currentActiveOrder()!!.videoDetails
        // the converted video is the one uploaded
        assertEquals(details.localVideoUri, details.decoratedVideoUri)
        click("Preview cta")
        awaitRoute(EvdeMexRoute.Schedule.path)
        click("Schedule cta")
        awaitRoute(EvdeMexRoute.Checkout.path)
        // the server took the whole video
        val contentId = repository.currentActiveOrder()!!.userGeneratedContentId!!
        val uploaded = frames { server.state.find("Upload", contentId)?.get("size")?.asLong?.takeIf { it > 0 } }
        assertEquals(File(details.decoratedVideoUri!!.path!!).length(), uploaded)
    }

    @Test
    fun onePhotoIsConvertedToTheOrdersVideoWhichIsCroppedForThePreview() {
        pickPhotos(640 to 480)
        awaitRoute(EvdeMexRoute.Crop.path)
        val converted = repository.currentActiveOrder()!!.videoDetails.localVideoUri!!
        // the product's length (to the frame times' microseconds), in a square of the photo's shorter side
        val (length, width, height) = metadataOf(converted)
        assertEquals(products().first { it.id == "prod-birthday" }.videoDuration.toDouble(), length!!.toDouble(), 1.0)
        assertEquals(480L to 480L, width to height)
        frames { shadowOf(compose.activity).peekNextStartedActivityForResult() }
        runEditor(compose.activity) {
            onSaveClicked()
            await<Any>(60_000) { takeIf { isFinishing } }
        }
        awaitRoute(EvdeMexRoute.Preview.path)
        val cropped = repository.currentActiveOrder()!!.videoDetails.decoratedVideoUri
        assertTrue(cropped != null && cropped != converted)
    }
}
