/*
 * Opens the image editor on the active order's original image at `index`, limited to the transform
 * tool with a forced square crop, and handles the editor's result. The repository's active-order
 * flow feeds `activeOrderState`. Once an image URI exists, the `LaunchedEffect` builds the
 * settings, installs a temporary default uncaught-exception handler and launches the editor. The
 * launcher callback later puts the saved handler back. On `EXPORT_DONE` it passes the result to
 * `exportSettings`; on `CANCELED` it navigates back.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.net.Uri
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
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.getCacheDirEvdeMex
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.serializer._3.IMGLYFileReader
import org.koin.androidx.compose.inject
import timber.log.Timber

@Composable
fun ImageCropView(index: Int = 0) {
	val repository by inject<EvdeMexRepository>(KOIN_QUALIFIER)
	val delegate by inject<EvdeMexModule.Delegate>(KOIN_QUALIFIER)
	val navigator by inject<Navigator>(KOIN_QUALIFIER)
	// Until the flow emits, the value is null, so the effect returns early and launches nothing.
	val activeOrderState = repository.activeOrder().collectAsState(initial = null)
	// This flag is a key of the effect. Setting it to true restarts the effect, which then returns
	// at once, so the editor opens only once while this state is remembered, even if the URI list
	// changes.
	val isScreenRunning = remember { mutableStateOf(false) }

	val context = LocalContext.current
	val previousExceptionHandler = remember {
		mutableStateOf<Thread.UncaughtExceptionHandler?>(null)
	}

	val imgLySDKResultContract = PhotoEditorActivityResultContract(PhotoEditorActivity::class.java)

	// This runs when the editor activity returns. It first restores the handler saved before
	// launch.
	val photoEditorLauncher = rememberLauncherForActivityResult(imgLySDKResultContract) { result ->
		val proxyHandler = previousExceptionHandler.value
		if (proxyHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(proxyHandler)
		}
		if (result.resultStatus == EditorSDKResult.Status.EXPORT_DONE) {
			// Export handling runs on the IO dispatcher in a new scope that is not tied to this
			// composition. Statuses other than `EXPORT_DONE` and `CANCELED` do nothing.
			CoroutineScope(Dispatchers.IO).launch {
				exportSettings(
					result,
					index,
					activeOrderState,
					lazyOf(repository),
					lazyOf(navigator)
				)
			}
		} else if (result.resultStatus == EditorSDKResult.Status.CANCELED) {
			navigator.navigateBack()
		}
	}

	val photoEditorInput = activeOrderState.value?.videoDetails?.localOriginalImageUris

	LaunchedEffect(photoEditorInput, isScreenRunning.value) {
		if (isScreenRunning.value) {
			return@LaunchedEffect
		}
		// A missing index gives null and no launch. For example, `index` 2 on a two-element list
		// makes `getOrNull` return null.
		val imageUri = activeOrderState.value?.videoDetails?.localOriginalImageUris
			?.getOrNull(index) ?: return@LaunchedEffect
		val settingsList = PhotoEditorSettingsList(true).apply {
			getSettingsModel(LoadSettings::class.java).setSource(imageUri)
			getSettingsModel(UiConfigMainMenu::class.java).setToolList(
				ToolItem(
					/* identifier = */ "imgly_tool_transform",
					/* nameResId = */ ly.img.android.pesdk.ui.R.string.pesdk_transform_title_name,
					/* icon = */ ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_tool_transform)
				)
			)

			// If the decorated entry at the same index has a `second` value, it is read as saved
			// editor settings JSON into this list.
			activeOrderState.value?.videoDetails?.decoratedImages?.getOrNull(index)?.second?.let {
				IMGLYFileReader(this).readJson(it)
			}

			config.apply {
				// All crop aspects are cleared and only a 1:1 asset with id "square" is
				// registered. The aspect item and `setForceCrop` must use that same id.
				getAssetMap(CropAspectAsset::class.java).apply {
					clear()
					add(CropAspectAsset("square", 1, 1, false))
				}
			}
			getSettingsModel(UiConfigAspect::class.java).setAspectList(
				CropAspectItem("square", R.string.evdemex_crop_square)
			)
			getSettingsModel(TransformSettings::class.java).setForceCrop("square", "square")

			val saveSettingsModel: PhotoEditorSaveSettings =
				getSettingsModel(PhotoEditorSaveSettings::class.java)
			val pathToExport =
				context.getCacheDirEvdeMex().path + File.separator + "${System.currentTimeMillis()}.jpg"
			val exportResultUri = Uri.fromFile(File(pathToExport))
			saveSettingsModel.setOutputToUri(exportResultUri)
			saveSettingsModel.setExportFormat(ImageExportFormat.JPEG)
			saveSettingsModel.setJpegQuality(100)
			// `EXPORT_ALWAYS` asks for an export even when the user made no changes.
			saveSettingsModel.setOutputMode(OutputMode.EXPORT_ALWAYS)
		}

		isScreenRunning.value = true

		// Keep the previous handler so it can be restored once the editor returns a result.
		previousExceptionHandler.value = Thread.getDefaultUncaughtExceptionHandler()
		// Exceptions for which `mustRethrowException` is true go to the delegate as fatal. Others
		// are wrapped with the order id, or the text "null", and only logged.
		Thread.setDefaultUncaughtExceptionHandler { t, e ->
			if (mustRethrowException(e)) {
				delegate.fatalException(e, t, currentProductId = null)
			} else {
				val exception = EvdeMexException.PESDKCaughtException(
					activeOrderState.value?.orderId ?: "null", e
				)
				Timber.e(exception)
			}
		}
		val launchOptions = ActivityOptionsCompat.makeCustomAnimation(
			context,
			R.anim.slide_in_from_right,
			R.anim.slide_out_to_left
		)
		photoEditorLauncher.launch(settingsList, launchOptions)
		// The settings list is released right after the launch call, so it must not be used again
		// in this effect.
		settingsList.release()
	}
}
