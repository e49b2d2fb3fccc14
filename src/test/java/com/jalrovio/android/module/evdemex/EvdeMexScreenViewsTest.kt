package com.jalrovio.android.module.evdemex

import android.media.MediaFormat
import android.net.Uri
import android.opengl.GLSurfaceView
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import com.jalrovio.android.module.evdemex.EvdeMexRulesTest.MediaStoreProvider
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import javax.microedition.khronos.opengles.GL10
import ly.img.android.pesdk.backend.encoder.video.ShadowEncoderMediaCodec
import ly.img.android.pesdk.backend.model.EditorSDKResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec

/** The evdemex screens drawn with their presenters as the module registers them, in the graph. */
@Config(qualifiers = "w400dp-h1400dp")
class EvdeMexScreenViewsTest : EvdeMexTest() {

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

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

    /**
     * The device's H.264 encoder: a sample for each frame. The videos being written get the product's length as the
     * platform would read it, in the converter's cache (it keeps the first context it is given in this JVM).
     */
    private fun encoder() = ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(8 * 1024, 8 * 1024) { input, output ->
        output.put(input)
        File(ImageToVideoConverter.getContext().cacheDir, "evdemex/videos").listFiles()!!.forEach { metadata(Uri.fromFile(it), 15_000) }
    })

    /** From the details, picks [count] photos of the device's gallery (16 px each) and goes on. */
    private fun pickPhotos(count: Int) {
        shadowOf(context).grantPermissions(*MEDIA_PERMISSION_REQUIRED.toTypedArray())
        val photos = (1..count).map { File(context.cacheDir, "p$it.jpg").apply { ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", this) } }
        MediaStoreProvider.rows = mapOf(
            "images" to photos.mapIndexed { i, f -> arrayOf<Any?>(i + 1L, f.name, 1000L * i, 7L, "Camera", f.path) },
        )
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        showGraph(compose)
        click("Upload video")
        click(text(R.string.evdemex_gallery_photos))
        repeat(count) { click("Clickable$it") }
        click(text(R.string.evdemex_gallery_cta))
    }

    /** The 2D preview, once its GL probe is answered as PreviewTest does (the probe's surface gets no GL context here). */
    private fun answerGpuProbe() {
        fun View.probe(): GLSurfaceView? = this as? GLSurfaceView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.probe() }
        val probe = frames { compose.activity.window.decorView.probe() }
        val renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(probe) as GLSurfaceView.Renderer
        renderer.onSurfaceCreated(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> "Adreno (TM) 305" } as GL10, null)
        settle()
    }

    @Test
    fun severalPhotosAreCroppedInThePhotoEditorAndMadeTheOrdersVideo() {
        encoder()
        pickPhotos(2)
        awaitRoute(EvdeMexRoute.Crop.path)
        val unedited = frames { repository.currentActiveOrder()?.videoDetails?.decoratedImages?.takeIf { it.size == 2 } }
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
        answerGpuProbe()
        click("Preview cta")
        awaitRoute(EvdeMexRoute.Schedule.path)
    }

    @Test
    @Config(shadows = [ShadowEncoderMediaCodec::class])
    fun onePhotoIsConvertedToTheOrdersVideoWhichIsCroppedForThePreview() {
        encoder()
        ShadowEncoderMediaCodec.addAvcEncoder()
        pickPhotos(1)
        awaitRoute(EvdeMexRoute.Crop.path)
        val converted = repository.currentActiveOrder()!!.videoDetails.localVideoUri!!
        assertTrue(File(converted.path!!).length() > 0)
        frames { shadowOf(compose.activity).peekNextStartedActivityForResult() }
        runEditor(compose.activity) {
            onSaveClicked()
            await(60_000) { takeIf { isFinishing } }
            EditorSDKResult(shadowOf(this).resultIntent).resultUri?.let { metadata(it, 15_000) }
        }
        awaitRoute(EvdeMexRoute.Preview.path)
        val cropped = repository.currentActiveOrder()!!.videoDetails.decoratedVideoUri
        assertTrue(cropped != null && cropped != converted)
    }
}
