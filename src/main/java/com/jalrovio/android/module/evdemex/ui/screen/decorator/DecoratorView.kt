/*
 * Reads the active order and current product from the repository, tracks a decorator screen event
 * once a product exists, and opens the video editor on the order's local video. A LaunchedEffect
 * builds the editor settings: the source video, muted audio, output to a timestamped mp4 in the
 * module cache, a reordered quick-options bar, a two-entry tool list and any stored settings JSON.
 * It then launches the editor. An export result starts VideoEncodeAction on the IO dispatcher with
 * the current product, order and injected services, and a cancel navigates back.
 */
package com.jalrovio.android.module.evdemex.ui.screen.decorator

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityOptionsCompat
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.getCacheDirEvdeMex
import com.jalrovio.android.module.evdemex.utils.Track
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
import java.io.File

@Composable
fun DecoratorView() {
  // The three dependencies are resolved lazily from Koin under the module's qualifier.
  val delegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
  val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
  val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
  // Both flows start as null, so tracking and the editor launch wait until the repository emits.
  val order by repository.activeOrder().collectAsState(null)
  val product by repository.currentProduct().collectAsState(null)
  // Remembered flag that stops the editor from opening again when the effect restarts.
  var exportStarted by remember { mutableStateOf(false) }
  val context = LocalContext.current
  product?.let { currentProduct ->
    Track(EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_DECORATOR, currentProduct)
  }
  val videoEditorLauncher = rememberLauncherForActivityResult(
    contract = VideoEditorActivityResultContract(VideoEditorActivity::class.java)
  ) { result ->
    if (result.resultStatus == EditorSDKResult.Status.EXPORT_DONE) {
      // Encoding runs off the main thread, and product and order are wrapped in new state holders
      // with their values at result time.
      CoroutineScope(Dispatchers.IO).launch {
        VideoEncodeAction(
          context,
          mutableStateOf(product),
          mutableStateOf(order),
          lazyOf(delegate),
          lazyOf(navigator),
          lazyOf(repository),
          result
        ).encodeAndTrack()
      }
    } else if (result.resultStatus == EditorSDKResult.Status.CANCELED) {
      // Any other status does nothing, and the screen stays as it is.
      navigator.navigateBack()
    }
  }
  // Keyed on the video URI, so the effect reruns when the order's video arrives.
  LaunchedEffect(key1 = order?.videoDetails?.localVideoUri, key2 = exportStarted) {
    if (exportStarted) return@LaunchedEffect
    val videoUri = order?.videoDetails?.localVideoUri ?: return@LaunchedEffect
    val settingsList = VideoEditorSettingsList(false)
    settingsList
      .getSettingsModel(LoadSettings::class.java)
      .setSource(videoUri)
    settingsList.getSettingsModel(TrimSettings::class.java).setMuted(true)
    settingsList.getSettingsModel(VideoEditorSaveSettings::class.java).apply {
      // The file name is the current time in milliseconds, so each launch writes to a different
      // file.
      setOutputToUri(
        Uri.fromFile(
          File(
            context.getCacheDirEvdeMex().path + File.separator +
              System.currentTimeMillis() + ".mp4"
          )
        )
      )
      // The editor writes the output even when nothing was changed.
      outputMode = OutputMode.EXPORT_ALWAYS
    }
    val menuModel = settingsList.getSettingsModel(UiConfigMainMenu::class.java)
    // Rearranges the quick options bar around the third entry
    val menuInnerList = menuModel.quickOptionsList
    // Index 2 is read before index 1 is removed, so the captured item is the original third entry.
    // The list needs at least three entries.
    val toolOptionItem = menuInnerList[2]
    menuInnerList.removeAt(1)
    menuInnerList.add(0, toolOptionItem)
    menuInnerList.add(0, toolOptionItem)
    menuInnerList.add(0, toolOptionItem)
    // The tool list holds just the text and text-design tools.
    menuModel.setToolList(
      ToolItem(
        "imgly_tool_text",
        ly.img.android.pesdk.ui.text.R.string.pesdk_text_title_name,
        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_text)
      ),
      ToolItem(
        "imgly_tool_text_design",
        ly.img.android.pesdk.ui.text_design.R.string.pesdk_textDesign_title_name,
        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_text_design)
      )
    )
    // Stored editor settings are read into the same settings list after all the values above.
    if (!order?.videoDetails?.imglySettingsJson.isNullOrBlank()) {
      IMGLYFileReader(settingsList).apply {
        readJson(
          order!!.videoDetails!!.imglySettingsJson!!
        )
      }
    }
    // Set before launch, so the restart caused by this key change returns early at the guard.
    exportStarted = true
    videoEditorLauncher.launch(
      settingsList,
      ActivityOptionsCompat.makeCustomAnimation(
        context,
        R.anim.slide_in_from_bottom,
        R.anim.slide_out_to_left
      )
    )
    settingsList.release()
  }
}
