/*
 * Picks and runs the crop step for the active order. CropView reads the order and product from the
 * repository, sends a screen event, and chooses one of three screens by how many original image
 * URIs the order holds: an image preview, a crop-only video editor or a crop-and-trim video
 * editor. Both video screens build a settings list for the video editor SDK, restore any editor
 * JSON saved on the order, limit cropping to one 1:1 square asset and point output at a
 * timestamped mp4 in the module cache. Each launches the editor once, guarded by an isExporting
 * flag. On a finished export, the result goes with the order, product and injected services to
 * CropEncodeSuspendLambda on the IO dispatcher; on cancel, the navigator goes back.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityOptionsCompat
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.getCacheDirEvdeMex
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.VideoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.activity.VideoEditorActivityResultContract
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.serializer._3.IMGLYFileReader
import ly.img.android.serializer._3.IMGLYFileWriter
import org.koin.androidx.compose.inject

@Composable
fun CropView() {
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    val module by inject<EvdeMexModule>()
    // Both flows start as null until the repository emits, so the branch below first renders with
    // a null order.
    val order by repository.activeOrder().collectAsState(initial = null)
    val product by repository.currentProduct().collectAsState(initial = null)

    // Keyed on product, so the event is sent again for each new product value and skipped while
    // the product is still null.
    LaunchedEffect(key1 = product) {
        product?.also {
            module.moduleDelegate.trackScreen(
                EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_CROP_PREVIEW,
                it
            )
        }
    }

    // takeIf turns an empty list into null, so a null order, missing URIs or an empty list all
    // fall to the trim editor; for example, 3 URIs show the image preview and exactly 1 shows the
    // crop-only video editor.
    when (order?.videoDetails?.localOriginalImageUris.takeIf { it?.isNotEmpty() == true }?.size) {
        in 2..Int.MAX_VALUE -> ImageCropPreviewScreenView()
        1 -> VideoCropView()
        else -> VideoCropTrimView()
    }
}

@Composable
fun VideoCropTrimView() {
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val order by repository.activeOrder().collectAsState(initial = null)
    val product by repository.currentProduct().collectAsState(initial = null)
    // Remembered across recompositions and set to true just before launch, so the effect below
    // does not open the editor a second time.
    val isExporting = remember { mutableStateOf(false) }
    val moduleDelegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
    val context = LocalContext.current
    val editorLauncher = rememberLauncherForActivityResult(
        contract = VideoEditorActivityResultContract(VideoEditorActivity::class.java)
    ) { result ->
        when (result.resultStatus) {
            EditorSDKResult.Status.EXPORT_DONE -> {
                moduleDelegate.endSessionEvent("IMGLY_ENCODE_CROP")
                // A new scope not bound to the composition, so the encode keeps running after this
                // screen is left; product and order are read when the callback runs and wrapped in
                // fresh state holders.
                CoroutineScope(context = Dispatchers.IO).launch {
                    CropEncodeSuspendLambda(context, mutableStateOf(product), mutableStateOf(order), lazyOf(navigator), lazyOf(repository), lazyOf(moduleDelegate), result)()
                }
            }
            EditorSDKResult.Status.CANCELED -> {
                // Cancelling the editor leaves the crop step.
                navigator.navigateBack()
            }
            else -> Unit
        }
    }

    // Reruns when the video URI, the export flag or the product changes; the early returns below
    // wait until both product and URI exist and stop any work once the editor has been launched.
    LaunchedEffect(key1 = order?.videoDetails?.localVideoUri, key2 = isExporting.value, key3 = product) {
        if (isExporting.value || null == product)
            return@LaunchedEffect
        val uri = order?.videoDetails?.localVideoUri
            ?: return@LaunchedEffect
        // videoDuration is divided by 1000 below, so it is treated as milliseconds; for example,
        // 30000 gives 94371840 / 30 = 3145728 bytes/s, times 8 = 25165824 bits/s, with integer
        // division truncating.
        val videoDuration = product!!.videoDuration
        // Bitrate in bits per second that keeps the whole video within 90 MiB
        val maxVideoBitrateBits = (90 * 1024 * 1024 / (videoDuration / 1000)) * 8

        val videoBitrate = VideoUtils.videoBitrate(context, uri)
        // The source bitrate is kept when it is lower; if VideoUtils returns null, the cap is
        // used, so the requested bitrate never exceeds the cap.
        val desiredBitrateBits = minOf(videoBitrate ?: maxVideoBitrateBits, maxVideoBitrateBits)

        with(VideoEditorSettingsList(false)) {
            // Setup Source
            getSettingsModel<LoadSettings>()
                .setSource(uri)

            // Configure the editor tools
            getSettingsModel<UiConfigMainMenu>().apply {
                // The menu offers the transform tool, labelled as crop, and the trim tool.
                setToolList(
                    ToolItem(
                        "imgly_tool_transform",
                        R.string.imgly_editor_crop_tool_label,
                        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_transform)
                    ),
                    ToolItem(
                        "imgly_tool_trim",
                        ly.img.android.pesdk.ui.R.string.vesdk_video_trim_title_name,
                        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_trim)
                    )
                )
                singleToolUse = false

                // Reads the entry at index 2 before removing index 1, so the list needs at least
                // three entries; after the removal that entry sits at index 1 and is then inserted
                // three more times at the front.
                val quickOption = quickOptionsList[2]
                quickOptionsList.removeAt(1)
                quickOptionsList.add(0, quickOption)
                quickOptionsList.add(0, quickOption)
                quickOptionsList.add(0, quickOption)
            }

            getSettingsModel<TrimSettings>().apply {
                setMuted(true)
                // Minimum and maximum are both 15 seconds, so the trimmed clip must be exactly 15
                // seconds long.
                setMinimumVideoLength(15, TimeUnit.SECONDS)
                setMaximumVideoLength(15, TimeUnit.SECONDS)
            }

            getSettingsModel<VideoEditorSaveSettings>()
                .apply {
                    // Bounded by the cap, which is at most 754974720 bits/s when the integer
                    // seconds come to 1, so the value fits in Int.
                    setBitRate(desiredBitrateBits.toInt())
                }

            // Restores edits saved on the order; settings assigned above can be replaced by the
            // JSON, while the aspect and output settings below are set after it.
            order?.videoDetails?.imglySettingsJson?.also { settingsJson ->
                IMGLYFileReader(this).readJson(settingsJson)
            }

            // Crop Aspect
            config.getAssetMap(CropAspectAsset::class.java)
                .clear()
                .add(CropAspectAsset("square", 1, 1, false))

            // The only aspect item is the "square" asset registered just above.
            getSettingsModel<UiConfigAspect>().apply {
                setAspectList(
                    CropAspectItem("square", R.string.evdemex_crop_square)
                )
                setForceCropMode(UiConfigAspect.ForceCrop.SHOW_TOOL_NEVER)
            }

            getSettingsModel<VideoEditorSaveSettings>()
                .apply {
                    // Each launch writes to a new file named by the current epoch milliseconds
                    // inside the module cache directory.
                    setOutputToUri(
                        Uri.fromFile(
                            File(
                                "${context.getCacheDirEvdeMex().path}${File.separator}${System.currentTimeMillis()}.mp4"
                            )
                        )
                    )
                    setOutputMode(OutputMode.EXPORT_IF_NECESSARY)
                }

            // Don't show multiple times
            isExporting.value = true

            // Launches the editor with the configured list and a slide-in animation; the result
            // arrives in the launcher callback above.
            editorLauncher.launch(
                this,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                )
            )

            // The list is not used again in this effect after the launch.
            this.release()
        }
    }
}

@Composable
fun VideoCropView() {
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val order by repository.activeOrder().collectAsState(initial = null)
    val product by repository.currentProduct().collectAsState(initial = null)
    val isExporting = remember { mutableStateOf(false) }
    val moduleDelegate by inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)
    val context = LocalContext.current
    val editorLauncher = rememberLauncherForActivityResult(
        contract = VideoEditorActivityResultContract(VideoEditorActivity::class.java)
    ) { result ->
        when (result.resultStatus) {
            EditorSDKResult.Status.EXPORT_DONE -> {
                moduleDelegate.endSessionEvent("IMGLY_ENCODE_CROP")
                // Same as the trim editor: the scope outlives the screen, and product and order
                // are read when the callback runs.
                CoroutineScope(context = Dispatchers.IO).launch {
                    CropEncodeSuspendLambda(context, mutableStateOf(product), mutableStateOf(order), lazyOf(navigator), lazyOf(repository), lazyOf(moduleDelegate), result)()
                }
            }
            EditorSDKResult.Status.CANCELED -> {
                navigator.navigateBack()
            }
            else -> Unit
        }
    }

    // Unlike the trim editor, this effect does not wait for a product and sets no bitrate or trim
    // length; it reruns only on a URI or export-flag change.
    LaunchedEffect(key1 = order?.videoDetails?.localVideoUri, key2 = isExporting.value) {
        if (isExporting.value)
            return@LaunchedEffect
        val uri = order?.videoDetails?.localVideoUri
            ?: return@LaunchedEffect
        with(VideoEditorSettingsList(false)) {
            // Setup Source
            getSettingsModel<LoadSettings>()
                .setSource(uri)

            getSettingsModel<TrimSettings>().apply {
                // Only mutes the audio; no length limits are set, so the full clip length is kept.
                setMuted(true)
            }

            getSettingsModel<VideoEditorSaveSettings>()
                .apply {
                    setOutputMode(OutputMode.EXPORT_ONLY_SETTINGS_LIST)
                }

            // Configure the editor tools
            getSettingsModel<UiConfigMainMenu>().apply {
                // Only the transform tool is offered, so the user can crop but not trim.
                setToolList(
                    ToolItem(
                        "imgly_tool_transform",
                        R.string.imgly_editor_crop_tool_label,
                        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_transform)
                    )
                )
            }

            // Restores saved edits; the aspect, force-crop and output settings below are set after
            // this read.
            order?.videoDetails?.imglySettingsJson?.also { settingsJson ->
                IMGLYFileReader(this).readJson(settingsJson)
            }

            // Crop Aspect
            config.getAssetMap(CropAspectAsset::class.java)
                .clear()
                .add(CropAspectAsset("square", 1, 1, false))

            getSettingsModel<UiConfigAspect>().apply {
                setAspectList(
                    CropAspectItem("square", R.string.evdemex_crop_square)
                )
            }

            getSettingsModel<TransformSettings>()
                .apply {
                    // Both arguments name the "square" asset id registered above, so the forced
                    // crop is 1:1.
                    setForceCrop("square", "square")
                }

            getSettingsModel<VideoEditorSaveSettings>()
                .apply {
                    // Output goes to a new cache file named by the current epoch milliseconds.
                    setOutputToUri(
                        Uri.fromFile(
                            File(
                                "${context.getCacheDirEvdeMex().path}${File.separator}${System.currentTimeMillis()}.mp4"
                            )
                        )
                    )
                    setOutputMode(OutputMode.EXPORT_IF_NECESSARY)
                }

            // Don't show multiple times
            isExporting.value = true

            editorLauncher.launch(
                this,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                )
            )

            // The list is not used again in this effect after the launch.
            this.release()
        }
    }
}
