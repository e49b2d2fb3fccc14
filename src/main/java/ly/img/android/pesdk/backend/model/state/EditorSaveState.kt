package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.content.Context
import android.net.Uri
import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.R
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.StorageUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.Trace
import java.io.File
import java.io.IOException

class EditorSaveState : ImglyState() {

  /**
   * Currently in Export mode, if true the renderer will continue to draw frames
   */
  @Volatile
  var isInExportMode: Boolean = false

  //----------------------------------------------------------------
  //-- Save State
  //----------------------------------------------------------------
  var outputUri: Uri? = null

  /**
   * Type of the export file format
   */
  var exportFormat: ExportFormat? = ExportFormat.AUTO

  /**
   * Current saver
   */
  var currentSaver: AbstractRoxSaver? = null

  /**
   * This callback get called after the saving was finished
   */
  private var resultCallback: OnResultSaved? = null

  /**
   * Start the saving progress to the output uri.
   *
   * @param callback This will be called after the export process was finished, with the source uri
   *  and the output [Uri].
   */
  fun saveResult(callback: OnResultSaved) {
    // This uses the application context and no progress callback.
    saveResult(IMGLY.getAppContext(), callback, null)
  }

  /**
   * Convenience method for [saveResult]
   *
   * @see[saveResult]
   * @param context Android [Context] Object
   * @param callback This will be called after the export process was finished, with the source uri
   *  and the output [Uri].
   */
  inline fun saveResult(
    context: Context? = IMGLY.getAppContext(),
    crossinline callback: (handler: StateHandler, sourceUri: Uri?, resultUri: Uri?) -> Unit
  ) {
    this.saveResult(context, OnResultSaved { handler, sourceUri, resultUri ->
      callback(handler, sourceUri, resultUri)
    }, null)
  }

  fun interface OnResultSaved {
    /**
     * This will be called after the export process was finished.
     *
     * @param stateHandler The [StateHandler] instance used for the export.
     * @param inputPath    The uri of the source file
     * @param outputPath   The uri of the output file
     */
    fun resultSaved(stateHandler: StateHandler, inputPath: Uri?, outputPath: Uri?)
  }

  /**
   * Start the saving progress to the output uri.
   *
   * @param context Android [Context], used to create a [StateHandler] if none is available.
   * @param callback This will be called after the export process was finished, with the source uri
   *  and the output [Uri].
   * @param onResultSaveProgress [ProgressState.OnResultSaveProgress] Callback
   */
  fun saveResult(
    context: Context?,
    callback: OnResultSaved,
    onResultSaveProgress: ProgressState.OnResultSaveProgress?
  ) {
    isInExportMode = true
    dispatchEvent(Event.EXPORT_START)

    // When a preview display exists, it drives the export. The callback is kept here and later
    // delivered by notifyExportDone.
    val currentPreviewDisplay = getStateModel(EditorShowState::class.java).currentPreviewDisplay
    if (currentPreviewDisplay != null) {
      resultCallback = callback
      if (onResultSaveProgress != null) {
        getStateModel(ProgressState::class.java).resultSaveProgressCallback = onResultSaveProgress
      }
      currentPreviewDisplay.startExport()
    } else {
      // The headless path calls the callback itself once rendering ends. The stored callback is
      // cleared so notifyExportDone does not deliver the result a second time.
      resultCallback = null
      ThreadUtils.acquireGlRender()
      GlObject.runWithGlContext {
        // An existing handler is reused; otherwise a new one is built from the settings.
        val stateHandler = settingsHandler ?: StateHandler(context, settingsHolder as SettingsList)

        stateHandler[LoadState::class].loadSourceInfo()
        stateHandler[EditorShowState::class].setPreviewSize(0, 0, 1000, 1000)

        val renderer = RoxOperator(stateHandler, true)
        renderer.setExportOperations(*exportOperatorClasses)

        if (onResultSaveProgress != null) {
          stateHandler[ProgressState::class].resultSaveProgressCallback = onResultSaveProgress
        }

        stateHandler[ProgressState::class].notifyExportStart()

        Trace.out("Renderer", "start rendering")
        // This loop always renders at least one frame, then keeps going until notifyExportDone
        // clears isInExportMode. That only works because the flag was set to true before this path
        // began.
        do {
          Trace.out("Renderer", "render frame")
          renderer.render(false)
          Trace.out("Renderer", "after render frame")
        } while (isInExportMode)

        Trace.out("Renderer", "render done")

        val sourceUri = stateHandler[LoadSettings::class].source
        // The output uri is captured before posting, so a later reset() cannot change what the
        // callback receives.
        val outputUri = outputUri
        ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
          override fun run() {
            callback.resultSaved(stateHandler, sourceUri, outputUri)
            // This releases the GL render acquired before the context was entered, but only after
            // the callback has run on the main thread.
            ThreadUtils.saveReleaseGlRender()
          }
        })
      }
    }
  }

  fun determineExportFormat(): ExportFormat {
    if (exportFormat == null) {
      exportFormat = getStateModel(SaveSettings::class).exportFormat
    }

    // For AUTO, a non-image source gives MP4. A PNG or GIF image gives PNG, and any other or
    // unknown image format gives JPEG.
    if (exportFormat === ExportFormat.AUTO) {
      val loadState = getStateModel(LoadState::class.java)
      if (loadState.sourceType != LoadState.SourceType.IMAGE) {
        exportFormat = ExportFormat.VIDEO_MP4
      } else {
        // IMAGE DETECTION
        exportFormat = when (loadState.imageSource?.imageFormat ?: ImageFileFormat.UNSUPPORTED) {
          ImageFileFormat.PNG -> ExportFormat.IMAGE_PNG
          ImageFileFormat.JPEG -> ExportFormat.IMAGE_JPEG
          ImageFileFormat.GIF -> ExportFormat.IMAGE_PNG
          else -> ExportFormat.IMAGE_JPEG
        }
      }

      // Transparent output overrides the choice above with PNG, and this applies to video sources
      // as well.
      if (getStateModel(EditorShowState::class).outputWithTransparency()) {
        exportFormat = ExportFormat.IMAGE_PNG
      }
    }
    // The resolved format is cached in exportFormat until reset() clears it.
    return exportFormat as ExportFormat
  }

  @Suppress("UNCHECKED_CAST")
  val exportOperatorClasses: Array<Class<out RoxOperation>>
    get() = ResourceUtils.recursiveClassArrayLoad(R.array.imgly_operator_export_stack, RoxOperation::class.java)

  fun hasOperations(excludeTrim: Boolean): Boolean {
    // The non-short-circuit `or` evaluates every check.
    var hasOperations = hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.TransformSettings") or
      hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.FilterSettings") or
      hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.FocusSettings") or
      hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings") or
      hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings") or
      hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings")

    if (product === IMGLYProduct.VESDK) {
      hasOperations = hasOperations or hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")
    }

    // With excludeTrim set, trim changes alone do not count as an operation.
    if (!excludeTrim) {
      hasOperations = hasOperations or hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.TrimSettings")
    }

    // A non-default layer list counts as an operation whatever the product or trim flag.
    return hasModelNonDefaultValue(LayerListSettings::class.java) or hasOperations
  }

  fun notifyExportDone() {
    if (resultCallback != null) {
      val sourceUri = getStateModel(LoadSettings::class.java).source
      val outputUri = outputUri
      val handler = settingsHandler
      ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
          // The field is read again on the main thread and then cleared, so each stored callback
          // is delivered at most once.
          resultCallback?.resultSaved(handler, sourceUri, outputUri)
          resultCallback = null
        }
      })
    }
    // Clearing the flag ends the headless render loop in saveResult.
    isInExportMode = false

    val outputUri = outputUri
    // The gallery entry is finalized only for gallery output that actually received a uri.
    if (getStateModel(SaveSettings::class).outputType === OutputType.GALLERY_URI && outputUri != null) {
      StorageUtils.setGalleryUriDone(outputUri)
    }
    dispatchEvent(Event.EXPORT_DONE)
  }

  fun notifyExportStartedInBackground() {
    isInExportMode = true
    dispatchEvent(Event.EXPORT_START)
    // Background exports dispatch EXPORT_START first, then EXPORT_START_IN_BACKGROUND.
    dispatchEvent(Event.EXPORT_START_IN_BACKGROUND)
  }

  @Deprecated("internal use only")
  @Suppress("DEPRECATION")
  fun prepareOutputHeadless() {
    // The reset ensures the format is resolved again from SaveSettings before the uri is built.
    reset()

    val saveSettings = getStateModel(SaveSettings::class)
    when (saveSettings.outputType) {
      OutputType.TEMP -> {
        outputUri = Uri.fromFile(File.createTempFile("imgly_", determineExportFormat().fileExtension))
      }
      OutputType.USER_URI -> outputUri = saveSettings.outputUri
      OutputType.GALLERY_URI -> outputUri = StorageUtils.generateGalleryUri(
        IMGLY.getAppContext(),
        determineExportFormat(),
        saveSettings.outputFolder ?: "",
        SaveSettings.convertFileName(saveSettings.outputName ?: System.currentTimeMillis().toString())
      )
      else -> {}
    }
  }

  /**
   * Prepares the output [Uri]. For a gallery output the [activity] is used to generate the [Uri].
   * If the export type is TEMP or USER_URI, the [onSuccess] is called directly.
   *
   * @param activity Android Activity.
   * @param onError This will be called if the generating routine could not provide a valid [Uri].
   * @param onSuccess This will be called if the uri has been generated.
   */
  fun prepareOutputUri(activity: Activity, onError: () -> Unit = {}, onSuccess: () -> Unit) {
    // Resetting first clears exportFormat, so determineExportFormat resolves it again from the
    // current SaveSettings.
    reset()

    val saveSettings = getStateModel(SaveSettings::class)
    when (saveSettings.outputType) {
      OutputType.TEMP -> {
        val fileExtension = determineExportFormat().fileExtension
        try {
          outputUri = Uri.fromFile(File.createTempFile("imgly_", fileExtension))
          onSuccess()
        } catch (e: IOException) {
          e.printStackTrace()
          onError()
        }
      }
      OutputType.USER_URI -> {
        outputUri = saveSettings.outputUri
        onSuccess()
      }
      OutputType.GALLERY_URI -> {
        StorageUtils.generateGalleryUri(
          activity,
          determineExportFormat(),
          saveSettings.outputFolder ?: "",
          SaveSettings.convertFileName(saveSettings.outputName ?: System.currentTimeMillis().toString())
        ) {
          outputUri = it
          // A null uri from the gallery generator is reported through onError.
          if (outputUri == null) onError() else onSuccess()
        }
      }
      else -> {}
    }
  }

  fun reset() {
    outputUri = null
    exportFormat = null
  }

  @ImglyEvents
  object Event {
    const val EXPORT_START_IN_BACKGROUND = "EditorSaveState.EXPORT_START_IN_BACKGROUND"
    const val EXPORT_START = "EditorSaveState.EXPORT_START"
    const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"
  }
}
