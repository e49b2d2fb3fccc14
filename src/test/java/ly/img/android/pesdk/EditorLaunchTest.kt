/*
 * Tests launching the photo and video editors through their result contracts under Robolectric,
 * and editor behaviour without a licence and on a failed EXIF write. Each launch test builds the
 * contract's intent from a settings list, sets up the activity, clicks save or close, and parses
 * the shadow's result code and intent back through the same contract. The video save runs on
 * worker threads, so finishWork idles the main looper until the activity finishes. The context
 * comes from the inherited EvdeMexTest.
 */
package ly.img.android.pesdk

import android.app.Activity
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import ly.img.android.AuthorizationException
import ly.img.android.Feature
import ly.img.android.IMGLY
import ly.img.android.VESDK
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.activity.VideoEditorActivityResultContract
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import com.jalrovio.android.module.evdemex.EvdeMexTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** In the app, whose layouts put its title bar, buttons and progress view into the editor. */
class EditorLaunchTest : EvdeMexTest() {
    /**
     * Returned unchanged as the result URI when only the settings list is exported.
     */
    private val source = Uri.parse("file:///sdcard/clip.mp4")

    /** Runs the editor's worker and main thread until the activity has finished. */
    private fun finishWork(activity: Activity) {
        // At most 50 rounds of idling plus 20 ms sleeps, about a second; it returns without
        // failing, leaving the result assertions to catch an unfinished save.
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (activity.isFinishing) return
            Thread.sleep(20)
        }
    }

    @Test
    fun trimEditorReturnsItsSettingsListWithoutExport() {
        val contract = VideoEditorActivityResultContract(VideoEditorActivity::class.java)
        val settings = VideoEditorSettingsList(false).apply {
            getSettingsModel<LoadSettings>().source = source
            // One tool, as the app's trim screen sets it up: the editor opens on that tool.
            getSettingsModel<UiConfigMainMenu>().setToolList(
                ToolItem(VideoTrimToolPanel.TOOL_ID, R.string.vesdk_video_trim_title_name, ImageSource.create(R.drawable.imgly_icon_tool_trim))
            )
            // Saving hands back the settings list without rendering, hence DONE_WITHOUT_EXPORT and
            // the source as the result URI.
            getSettingsModel<VideoEditorSaveSettings>().outputMode = OutputMode.EXPORT_ONLY_SETTINGS_LIST
        }
        val intent = contract.createIntent(context, settings)

        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        val activity = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().get()
        // Only starts the save; the result is set once finishWork has let it complete.
        activity.onSaveClicked()
        finishWork(activity)

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val result = contract.parseResult(shadow.resultCode, shadow.resultIntent)
        assertEquals(EditorSDKResult.Status.DONE_WITHOUT_EXPORT, result.resultStatus)
        assertEquals(source, result.resultUri)
    }

    @Test
    fun anEmptyCompositionHasNoPartToLoop() {
        // The preview's looping lookup before any video part is in the composition.
        val composition = VideoEditorSettingsList(false).getSettingsModel<VideoCompositionSettings>()
        // An empty composition gives null here rather than throwing.
        assertNull(composition.getPart(0L, 0, true))
    }

    @Test
    fun closingThePhotoEditorReturnsCanceled() {
        val contract = PhotoEditorActivityResultContract(PhotoEditorActivity::class.java)
        val settings = PhotoEditorSettingsList(true).apply {
            getSettingsModel<LoadSettings>().source = source
            getSettingsModel<UiConfigMainMenu>().setToolList(
                ToolItem(TransformToolPanel.TOOL_ID, R.string.pesdk_transform_title_name, ImageSource.create(R.drawable.imgly_icon_tool_transform))
            )
        }

        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, contract.createIntent(context, settings)).setup().get()
        // Closing finishes at once, so no looper work is needed before reading the result.
        activity.onCloseClicked()

        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        val result = contract.parseResult(shadow.resultCode, shadow.resultIntent)
        assertEquals(EditorSDKResult.Status.CANCELED, result.resultStatus)
        // No result data at all counts as canceled by the system.
        assertEquals(EditorSDKResult.Status.CANCELED_BY_SYSTEM, contract.parseResult(Activity.RESULT_CANCELED, null).resultStatus)
    }

    @Test
    fun withoutALicenceTheLicensedToolsAndSettingsStayOff() {
        // Without a licence, authorize throws; runCatching keeps the exception for the check.
        val error = runCatching { IMGLY.authorize() }.exceptionOrNull()
        assertTrue(error is AuthorizationException)
        assertFalse(VESDK.hasFeature(Feature.TRIM))
        assertTrue(VESDK.hasWatermark())

        val settings = VideoEditorSettingsList(false)
        // The trim length the app asks for is ignored: the trim feature is licence guarded.
        settings.getSettingsModel<TrimSettings>().setMinimumVideoLength(15, TimeUnit.SECONDS)
        // Compared against a fresh list's default, so the check holds whatever that default is.
        assertEquals(
            VideoEditorSettingsList(false).getSettingsModel<TrimSettings>().minimalVideoLengthInNanoseconds,
            settings.getSettingsModel<TrimSettings>().minimalVideoLengthInNanoseconds
        )
        // The main menu offers none of the licensed tools.
        assertNotNull(settings.getSettingsModel<UiConfigMainMenu>().toolList)
        // Not null but empty: the list exists and the licence guard leaves no tool in it.
        assertTrue(settings.getSettingsModel<UiConfigMainMenu>().toolList.isEmpty())
    }

    @Test
    fun aFailedExifWriteReachesTheSaver() {
        // The output's disk is full.
        val full = object : OutputStream() { override fun write(b: Int) = throw IOException("No space left on device") }
        assertThrows(IOException::class.java) {
            // The exception from the output's first write must come out of writeExif.
            ExifModeCopyAll().writeExif(ByteArrayInputStream(ByteArray(0)), ByteArrayInputStream(ByteArray(8)), full, true)
        }
    }
}
