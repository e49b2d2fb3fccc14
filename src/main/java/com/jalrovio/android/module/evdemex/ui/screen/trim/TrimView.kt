/*
 * Opens the video editor SDK's editor activity on the active order's local video, limited to a
 * trim tool that enforces a fixed 15-second clip. The composable collects the current product and
 * active order from the repository. Once an order with a local video URI arrives, it builds a
 * settings list, applies any stored settings JSON and launches the editor a single time. A
 * finished session that was not exported goes to TrimSettingsExporter on the IO dispatcher, and a
 * cancel navigates back.
 */
package com.jalrovio.android.module.evdemex.ui.screen.trim

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityOptionsCompat
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.VideoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.activity.VideoEditorActivityResultContract
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.serializer._3.IMGLYFileReader
import org.koin.androidx.compose.inject
import java.util.concurrent.TimeUnit

@Composable
fun TrimView() {
    val repository: EvdeMexRepository by inject(qualifier = KOIN_QUALIFIER)

    val navigator: Navigator by inject()

    val productState = repository.currentProduct().collectAsState(null)
    val orderState = repository.activeOrder().collectAsState(null)

    // Set to true once the editor has been launched, so later order emissions do not open it
    // again.
    val launchedState = remember { mutableStateOf(false) }
    val context = LocalContext.current

    val launcher = rememberLauncherForActivityResult(VideoEditorActivityResultContract(VideoEditorActivity::class.java), onResult = {
        if (it.resultStatus == EditorSDKResult.Status.DONE_WITHOUT_EXPORT) {
            // The new scope is not tied to the composition, so the export keeps running even if
            // this screen leaves.
            CoroutineScope(Dispatchers.IO).launch {
                TrimSettingsExporter(it, lazyOf(repository), productState, lazyOf(navigator)).export()
            }

        } else if (it.resultStatus == EditorSDKResult.Status.CANCELED) {
            // Any result status other than the two handled here leaves the screen as it is.
            navigator.navigateBack()
        }
    })

    // Keyed on the video URI so the effect runs when the order's video appears. Setting the
    // launched flag below also restarts it, and the early return then ends that run.
    LaunchedEffect(orderState.value?.videoDetails?.localVideoUri, launchedState.value) {

        if (launchedState.value) return@LaunchedEffect

        val orderVal = orderState.value ?: return@LaunchedEffect
        val localVideoUri = orderVal.videoDetails?.localVideoUri ?: return@LaunchedEffect

        val settingsList = VideoEditorSettingsList(false).apply {
            getSettingsModel(LoadSettings::class.java).setSource(localVideoUri)
            getSettingsModel(TrimSettings::class.java).setMuted(true)
            // The editor returns only the edited settings, not a rendered video, which is why the
            // result callback checks for DONE_WITHOUT_EXPORT.
            getSettingsModel(VideoEditorSaveSettings::class.java).setOutputMode(
                OutputMode.EXPORT_ONLY_SETTINGS_LIST
            )
            // The main menu lists only the trim tool.
            getSettingsModel(UiConfigMainMenu::class.java).setToolList(
                ToolItem(
                    "imgly_tool_trim",
                    ly.img.android.pesdk.ui.R.string.vesdk_video_trim_title_name,
                    ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_trim)
                )
            )

            // Equal minimum and maximum lengths fix the selected range at exactly 15 seconds, and
            // ALWAYS makes the trim step mandatory.
            getSettingsModel(TrimSettings::class.java).apply {
                setMinimumVideoLength(15, TimeUnit.SECONDS)
                setMaximumVideoLength(15, TimeUnit.SECONDS)
                forceTrimMode = TrimSettings.ForceTrim.ALWAYS
            }
        }

        // Read after the defaults, so saved values take precedence wherever the JSON sets them.
        orderState.value?.videoDetails?.imglySettingsJson?.let { json ->
            IMGLYFileReader(settingsList).readJson(json);
        }

        launchedState.value = true

        val options = ActivityOptionsCompat.makeCustomAnimation(
            context,
            R.anim.slide_in_from_bottom,
            R.anim.slide_out_to_left
        )

        launcher.launch(settingsList, options)
        // The settings list is released right after it is handed to the launcher, so it must not
        // be used past this point.
        settingsList.release()
    }
}
