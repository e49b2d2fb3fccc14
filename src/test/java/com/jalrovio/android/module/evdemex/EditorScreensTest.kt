package com.jalrovio.android.module.evdemex

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.crop.CropView
import com.jalrovio.android.module.evdemex.ui.screen.crop.ImageCropView
import com.jalrovio.android.module.evdemex.ui.screen.decorator.DecoratorView
import com.jalrovio.android.module.evdemex.ui.screen.trim.TrimView
import java.io.File
import kotlinx.coroutines.runBlocking
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import ly.img.android.serializer._3.IMGLYFileWriter
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Shadows.shadowOf

/** The app's editor screens: each opens the editor through its contract, and the editor's result goes on to the next step. */
class EditorScreensTest : EvdeMexTest() {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val video get() = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
    private val navigations = ArrayList<Any?>()

    /** Records where the screens go, under the module's and the app's name for the navigator. */
    private val navigator = object : Navigator {
        override val hasBackstack = true
        override fun setup(navController: NavHostController) = Unit
        override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) { navigations.add(route) }
        override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) { navigations.add(deeplink) }
        override fun deeplinkSupported(deeplink: String) = false
        override fun navigateUp() = Unit
        override fun navigateBack(route: Route?) { navigations.add("back") }
        override fun currentRoute(): String? = null
    }

    @Before
    fun recordNavigation() {
        fun Qualifier?.bind() = module { single<Navigator>(this@bind) { navigator } }
        // The app's own EvdeMexModule is this test's module, so the screens don't start a second one.
        val app = module { single { this@EditorScreensTest.module } }
        getKoin().loadModules(listOf(KOIN_QUALIFIER.bind(), null.bind(), app), allowOverride = true)
    }

    /** Shows [screen] with [order] active and runs the editor it opens: [act] saves or closes it; the result goes back to the screen. */
    private fun runEditor(order: Order, act: EditorActivity.() -> Unit, screen: @Composable () -> Unit): Class<*> {
        runBlocking { repository.updateActiveOrder(order) }
        rule.setContent { screen() }
        return runEditor(rule.activity, act)
    }

    @Test
    fun trimHandsTheEditorsSettingsToTheCropStep() {
        val editor = runEditor(Order(videoDetails = VideoDetails(localVideoUri = video)), { onSaveClicked() }) { TrimView() }
        assertEquals(VideoEditorActivity::class.java, editor)
        val details = await { repository.currentActiveOrder()?.videoDetails?.takeIf { it.imglySettingsJson != null } }
        // The trim's start is its default (the licence refuses the trim feature), and its unspecified end falls back to
        // 15 s when no product is chosen.
        assertEquals(0L, details.trimStart)
        assertEquals(15_000L, details.trimEnd)
        assertEquals(EvdeMexRoute.Crop, await { navigations.lastOrNull() })
    }

    @Test
    fun cancellingTheTrimEditorGoesBack() {
        runEditor(Order(videoDetails = VideoDetails(localVideoUri = video)), { onCloseClicked() }) { TrimView() }
        assertEquals("back", await { navigations.lastOrNull() })
    }

    @Test
    fun cropOpensTheCropAndTrimEditorOnceTheProductIsKnownAndCancellingGoesBack() {
        // The editor's bit rate cap comes from the product's length, so the screen waits for the product.
        repository.currentProductId = products().first().id
        val editor = runEditor(Order(videoDetails = VideoDetails(localVideoUri = video)), { onCloseClicked() }) { CropView() }
        assertEquals(VideoEditorActivity::class.java, editor)
        assertEquals("back", await { navigations.lastOrNull() })
    }

    /** Exports a 1 s clip (64×48) from the editor [screen] opens; gives the editor's result, the last frame's time and the result's metadata. */
    private fun exportVideo(screen: @Composable () -> Unit): Triple<Uri, Long, List<Long?>> {
        val product = products().first()
        repository.currentProductId = product.id
        var result: Uri? = null
        var lastFrame = 0L
        var exported = emptyList<Long?>()
        runEditor(Order(videoDetails = VideoDetails(localVideoUri = video.also { metadata(it, 1_000) })), {
            val videoState = stateHandler[VideoState::class.java]
            onSaveClicked()
            await(60_000) { takeIf { isFinishing }.also { lastFrame = maxOf(lastFrame, videoState.resultFramePresentationTimeInNano) } }
            // The clip lasts 1 s (a short export): the result is given the product's length, which the preview asks for.
            result = EditorSDKResult(shadowOf(this).resultIntent).resultUri!!.also { exported = metadataOf(it); metadata(it, product.videoDuration) }
        }, screen)
        return Triple(result!!, lastFrame, exported)
    }

    @Test
    fun cropAndTrimExportStepsThroughTheVideoAndGoesOnToThePreview() {
        val (result, lastFrame, exported) = exportVideo { CropView() }
        // The export stepped through the clip's frames to its end, in the size of the clip's square crop.
        assertEquals(1_000_000_000L, lastFrame)
        assertEquals(listOf(48L, 48L), exported.drop(1))
        assertEquals(EvdeMexRoute.Preview, await { navigations.lastOrNull() })
        assertTrue(result != video)
        val details = repository.currentActiveOrder()!!.videoDetails
        assertEquals(result, details.decoratedVideoUri)
        // The editor's crop and trim, as the licence leaves them: the whole frame, from the start for the product's length.
        assertEquals(1f, details.transformation?.scale)
        assertEquals(0L to products().first().videoDuration, details.trimStart to details.trimEnd)
    }

    @Test
    fun decoratorExportSavesTheDecoratedVideoAndGoesBack() {
        val (result, _, _) = exportVideo { DecoratorView() }
        assertEquals("back", await { navigations.lastOrNull() })
        assertEquals(result, await { repository.currentActiveOrder()?.videoDetails?.decoratedVideoUri })
    }

    @Test
    fun decoratorOpensTheTextEditorOnItsMainMenuAndCancellingGoesBack() {
        val editor = runEditor(Order(videoDetails = VideoDetails(localVideoUri = video)), { onCloseClicked() }) { DecoratorView() }
        assertEquals(VideoEditorActivity::class.java, editor)
        assertEquals("back", await { navigations.lastOrNull() })
    }

    private val photo get() = Uri.fromFile(File(context.cacheDir, "photo.jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    })

    /** An order of one photo, with its saved crop settings. */
    private fun photoOrder(photo: Uri): Order {
        val saved = IMGLYFileWriter(PhotoEditorSettingsList(true)).writeJsonAsString()
        return Order(videoDetails = VideoDetails(localOriginalImageUris = listOf(photo), decoratedImages = listOf(photo to saved)))
    }

    @Test
    fun photoCropOpensThePhotoEditorWithTheSavedCropAndCancellingGoesBack() {
        val editor = runEditor(photoOrder(photo), { onCloseClicked() }) { ImageCropView(0) }
        assertEquals(PhotoEditorActivity::class.java, editor)
        assertEquals("back", await { navigations.lastOrNull() })
    }

    @Test
    fun photoCropExportFillsTheDecoratedImageAndGoesBackToTheCropStep() {
        val photo = photo
        var progressShown = false
        runEditor(photoOrder(photo), {
            onSaveClicked()
            // The app's progress view shows while the export runs: the main looper is stepped until then, or until the editor finishes.
            val progress = findViewById<View>(R.id.progressView)!!
            val end = System.currentTimeMillis() + 20_000
            while (progress.visibility != View.VISIBLE && !isFinishing && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).runOneTask()
            progressShown = progress.visibility == View.VISIBLE
        }) { ImageCropView(0) }
        assertTrue(progressShown)
        val decorated = await { repository.currentActiveOrder()?.videoDetails?.decoratedImages?.single()?.takeIf { it.first != photo } }
        assertTrue(File(decorated.first.path!!).length() > 0)
        assertEquals(EvdeMexRoute.Crop, await { navigations.lastOrNull() })
    }
}
