/*
 * An Android activity that hosts the editor: it builds its UI from the shared state handler,
 * reacts to menu and load events delivered to its @OnEvent methods, and returns a result to the
 * caller. All state lives in the state handler, so onCreate reads it first, before orientation and
 * content setup touch it. Saving runs through the sequenced worker: the save click locks the
 * orientation and queues startExportRunnable. That runnable either reports the unedited source at
 * once or prepares an output URI, and the permission response then renders. Results reach the
 * caller through setResult, either as an activity result or as a broadcast.
 */
package ly.img.android.pesdk.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.app.ActivityCompat

import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TimeUtils

/**
 * Subclasses can override the open hooks, such as onExportStart, onExportDone and setResult, to
 * change export handling without touching the event wiring.
 */
open class EditorActivity : ImgLyActivity() {

    /**
     * Read by loadContentView through getLayoutResource, so a new value set with setLayoutResource
     * only takes effect if it is set before onCreate runs.
     */
    @LayoutRes
    private var layoutResourceId: Int = R.layout.imgly_activity_photo_editor

    /**
     * Assigned in loadContentView; the back, accept and cancel handlers read it, so they must not
     * run before onCreate has finished.
     */
    lateinit var menuState: UiStateMenu
    lateinit var rootView: View
    /**
     * Position in toolIds of the next tool that openForceTool will open; it only grows, so each
     * forced tool is opened at most once.
     */
    private var forceToolIndex = 0

    /**
     * Built on first use, in order: the trim tool, the transform tool, then the main menu's
     * initial tool. For example, with forceTrimMode ALWAYS, forceCropMode SHOW_TOOL_ALWAYS and an
     * initial tool X, the list is [trim, transform, X]. Only non-null ids are added, so getOrNull
     * returns null only past the end.
     */
    private val toolIds: Lazy<List<String?>> = lazy {
        val ids = mutableListOf<String?>()
        try {
            // If a feature class is not on the classpath, the NoClassDefFoundError is swallowed
            // and that tool is skipped, while later entries are still added.
            if (stateHandler.hasFeature(Feature.TRIM)) {
                val toolId = lazy(ToolIdResolver(this@EditorActivity))
                stateHandler[TrimSettings::class].apply {
                    when (forceTrimMode) {
                        TrimSettings.ForceTrim.ALWAYS -> {
                            toolId.value?.let { ids.add(it) }
                        }
                        // The trim tool is added only when the video runs longer than the allowed
                        // maximum. For example, a 90 s clip with a 60 s maximum adds it, and a 30
                        // s clip does not.
                        TrimSettings.ForceTrim.IF_NEEDED -> {
                            toolId.value?.takeIf {
                                stateHandler[VideoState::class]!!.durationInNano > maximumVideoLengthInNanoseconds
                            }?.let { ids.add(it) }
                        }
                        else -> {
                        }
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
        }
        try {
            if (stateHandler.hasFeature(Feature.TRANSFORM)) {
                stateHandler[UiConfigAspect::class]!!.apply {
                    when (forceCropMode) {
                        UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS ->
                            ids.add(UiConfigMainMenu.TRANSFORM_TOOL_ID)
                        // Added only when the transform settings report that the current crop
                        // needs to be forced.
                        UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED ->
                            stateHandler[TransformSettings::class.java]!!.takeIf {
                                it.needForceCrop()
                            }?.run {
                                ids.add(UiConfigMainMenu.TRANSFORM_TOOL_ID)
                            }
                        else -> {
                        }
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
        }

        stateHandler[UiConfigMainMenu::class]!!.apply {
            getInitialTool()?.let { ids.add(it) }
        }
        ids
    }

    /**
     * System.identityHashCode(null) is 0, so the sequence name is the same for every activity
     * instance.
     */
    private val startExportRunnable = object : ThreadUtils.SequencedThreadRunnable("startExport" + System.identityHashCode(null)) {

        @WorkerThread
        override fun run() {
            val stateHandler = this@EditorActivity.stateHandler

            // A second save while one export is still running is logged and ignored.
            if (stateHandler[EditorSaveState::class].isInExportMode) {
                Log.e("IMGLY", "Still in export")
                return
            }

            // Shared with the permission callback, which reads it when it runs
            val exportFlag = Ref.BooleanRef()
            val saveState = stateHandler[EditorSaveState::class]

            if (resultBroadcastAction == null) {
                onExportStart(stateHandler)

                // Without a broadcast action, the output mode decides whether rendering is needed.
                // EXPORT_IF_NECESSARY renders only if the save state reports operations, and
                // EXPORT_ONLY_SETTINGS_LIST never renders.
                when (stateHandler[SaveSettings::class].outputMode) {
                    OutputMode.EXPORT_IF_NECESSARY -> {
                        exportFlag.element = saveState.hasOperations(false)
                    }
                    OutputMode.EXPORT_ALWAYS -> {
                        exportFlag.element = true
                    }
                    OutputMode.EXPORT_ONLY_SETTINGS_LIST -> {
                        exportFlag.element = false
                    }
                }

                // With no rendering, the source is reported as both input and result, with
                // hasExported false, and no output URI is prepared.
                if (!exportFlag.element) {
                    val editorLoadState = stateHandler[LoadSettings::class]
                    onResultReady(editorLoadState.source, editorLoadState.source, false)
                }

            }

            // When a broadcast action is set, the block above is skipped, so exportFlag stays
            // false here while an output URI is still prepared.
            if (resultBroadcastAction != null || exportFlag.element) {
                saveState.prepareOutputUri(this@EditorActivity, ExportUriErrorOnMainThread(this@EditorActivity), StartExportWithPermission(this@EditorActivity, saveState, exportFlag))
            }
        }

    }

    open fun getLayoutResource(): Int {
        return layoutResourceId
    }

    /**
     * The result, including the settings dump, is built before release, because release tears down
     * the state that the dump reads.
     */
    fun cancelAndFinish() {
        val stateHandler = this.stateHandler
        val loadSettings = stateHandler[LoadSettings::class]

        val result = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)
        result.setProduct(stateHandler.product)
        result.setSourceUri(loadSettings.source)
        result.setSettingsList(stateHandler.createSettingsListDump())

        stateHandler.release()
        setResult(result)
        finish()
    }

    @MainThread
    open fun exportUriError() {
        setScreenOrientation()

        // If the rationale should be shown, a toast is enough. Otherwise the user is offered the
        // app's system settings page, where the permission can be granted by hand.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, getString(R.string.pesdk_editor_write_permission_denied), Toast.LENGTH_LONG).show()

        } else {

            ConfirmPopupView(this)
                .setListener { respond: Boolean ->
                    if (respond) {
                        val intent = Intent()
                        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", this@EditorActivity.packageName, null)
                        intent.data = uri
                        this@EditorActivity.startActivity(intent)
                    }
                }
                .show(rootView,
                    getString(R.string.pesdk_editor_goto_settings_title),
                    getString(R.string.pesdk_editor_goto_settings_message),
                    getString(R.string.pesdk_editor_goto_settings_ok),
                    getString(R.string.pesdk_editor_goto_settings_cancel))

        }
    }

    open fun setLayoutResource(@LayoutRes layoutResId: Int) {
        layoutResourceId = layoutResId
    }

    @MainThread
    open fun loadContentView() {
        // The theme is applied before setContentView so that the inflated views pick it up.
        setTheme(stateHandler[UiConfigTheme::class]!!.theme)
        stateHandler[LayerListSettings::class].initBackground()
        setContentView(getLayoutResource())

        // Falls back to the window's decor view when the layout has no view with id rootView;
        // popups are anchored to this view.
        rootView = findViewById<View>(R.id.rootView) ?: window.decorView

        menuState = stateHandler[UiStateMenu::class]

        // Registers this activity for the @OnEvent methods; onDestroy removes the registration.
        stateHandler.registerSettingsEventListener(this)
    }

    @MainThread
    @OnEvent(value = ["UiStateMenu.ACCEPT_CLICKED"], doInitCall = false)
    open fun onAcceptClicked() {
        menuState.goBackwards(false)
    }

    override fun onBackPressed() {
        // An open confirm popup takes the back press first.
        if (ConfirmPopupView.onBackPressed(rootView)) {
            return
        }
        val currentID = menuState.currentPanelData.id
        when (currentID) {
            // On the ground tool, back acts as the close button. In any other tool it cancels the
            // tool, or accepts it when the tool cannot be canceled.
            menuState.groundToolId -> menuState.notifyCloseClicked()
            else -> {
                if (menuState.currentTool!!.isCancelable) {
                    menuState.notifyCancelClicked()
                } else {
                    menuState.notifyAcceptClicked()
                }
            }
        }
    }

    @MainThread
    @OnEvent(value = ["UiStateMenu.CANCEL_CLICKED"], doInitCall = false)
    open fun onCancelClicked() {
        menuState.goBackwards(true)
    }

    @MainThread
    @OnEvent(value = ["UiStateMenu.CLOSE_CLICKED"], doInitCall = false)
    open fun onCloseClicked() {
        val stateHandler = this.stateHandler

        val mainMenuConfig = stateHandler[UiConfigMainMenu::class]

        // The confirmation is asked only when enabled and the state handler reports changes. The
        // argument is 1 in single-tool mode and 0 otherwise.
        if (mainMenuConfig.showConfirmCloseDialog && stateHandler.hasChanges(if (mainMenuConfig.isInSingleToolMode) 1 else 0)) {

            ConfirmPopupView(this)
                .setListener { respond: Boolean -> if (respond) cancelAndFinish() }.show(rootView,
                    null,
                    getString(if (product == IMGLYProduct.VESDK) R.string.pesdk_editor_text_closeVideoEditorAlert else R.string.pesdk_editor_text_closeImageEditorAlert), null, null)
        } else {
            cancelAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: setScreenOrientation and loadContentView both read the state handler.
        readStateHandler(savedInstanceState)
        setScreenOrientation()

        super.onCreate(savedInstanceState)

        loadContentView()

        // A retained non-configuration instance means a configuration change, so callReady runs
        // only on a fresh start.
        if (lastCustomNonConfigurationInstance == null) {
            stateHandler[EditorShowState::class].callReady()
        }
    }

    override fun onDestroy() {
        stateHandler.unregisterSettingsEventListener(this)
        super.onDestroy()
    }

    @MainThread
    @OnEvent(value = ["UiStateMenu.ENTER_GROUND"], doInitCall = false)
    open fun onEnterMainMenu(layerListSettings: LayerListSettings) {
        // In single-tool mode the layer selection is kept.
        if (stateHandler[UiConfigMainMenu::class].isInSingleToolMode) {
            return
        }

        layerListSettings.selected = null
    }

    @WorkerThread
    open fun onExportDone(result: EditorSDKResult): Boolean {
        return true
    }

    @MainThread
    @Suppress("unused")
    @OnEvent(value = ["EditorSaveState.EXPORT_START_IN_BACKGROUND"])
    open fun onExportRenderingStarts() {
        // Once rendering continues in the background, the editor screen is closed.
        finish()
    }

    @WorkerThread
    open fun onExportStart(stateHandler: StateHandler) {
    }

    override fun onPause() {
        super.onPause()
        try {
            // Any failure in stopping the sticker provider, including a missing class, is
            // swallowed so that pausing always continues.
            stateHandler[SmartStickerConfig::class].stopProvider()
        } catch (e: NoClassDefFoundError) {
        } catch (e: Exception) {
        }

        // Paired with acquireLowPriorityBackgroundEncoding in onResume.
        RoxSaveOperation.releaseLowPriorityBackgroundEncoding()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @CallSuper
    @MainThread
    open fun onResultReady(inputUri: Uri?, resultUri: Uri?, hasExported: Boolean) {
        // Runs on a sequenced worker: it builds the result, lets onExportDone decide whether to
        // finish, and then hands the UI work to the main thread.
        object : ThreadUtils.SequencedThreadRunnable("OnResultSaving" + System.identityHashCode(null)) {

            @WorkerThread
            override fun run() {
                val result = EditorSDKResult.Builder(
                    if (hasExported) EditorSDKResult.Status.EXPORT_DONE else EditorSDKResult.Status.DONE_WITHOUT_EXPORT
                )
                result.setSettingsList(this@EditorActivity.stateHandler.createSettingsListDump())
                result.setSourceUri(inputUri)
                result.setResultUri(resultUri)

                val finishActivity = onExportDone(result.result)
                if (finishActivity) {
                    this@EditorActivity.stateHandler[EditorShowState::class].finishNow()
                }

                ThreadUtils.postToMainThread {
                    // The export-finished notification is sent whether or not the activity
                    // finishes.
                    this@EditorActivity.stateHandler[ProgressState::class].notifyExportFinish()
                    if (finishActivity) {
                        this@EditorActivity.setResult(result)
                        this@EditorActivity.finish()
                    }
                }
            }
        }.invoke()
    }

    override fun onResume() {
        super.onResume()
        RoxSaveOperation.acquireLowPriorityBackgroundEncoding()
        try {
            stateHandler[SmartStickerConfig::class].startProvider()
        } catch (e: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    @Suppress("unused")
    @OnEvent(value = ["UiStateMenu.SAVE_CLICKED"])
    open fun onSaveClicked() {
        try {
            val stateHandler: StateHandler = stateHandler

            var continueSave = true

            val loadStateType: LoadState.SourceType = stateHandler[LoadState::class].sourceType
            if (loadStateType == LoadState.SourceType.VIDEO) {
                val trimSettings: TrimSettings = stateHandler[TrimSettings::class]

                // A video trimmed below the minimum length blocks the save. If
                // showContentToShortError shows no error popup, a confirm popup is shown instead,
                // and its answer goes to CompositionMenuOpener.
                if (trimSettings.trimDurationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds) {
                    if (!showContentToShortError(false)) {
                        ConfirmPopupView(this)
                            .setListener(CompositionMenuOpener(this))
                            .show(rootView,
                                getString(R.string.pesdk_editor_title_compositionTooShort),
                                getString(R.string.pesdk_editor_text_compositionTooShort, TimeUtils.convertDurationInText(trimSettings.minimalVideoLengthInNanoseconds, TimeUnit.NANOSECONDS)),
                                getString(R.string.pesdk_editor_compositionToShort_ok),
                                getString(R.string.pesdk_editor_compositionToShort_cancel))
                    }
                    continueSave = false
                }
            }

            if (continueSave) {
                // Locking keeps the screen from rotating while the export runs; exportUriError
                // restores the configured orientation.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                // Queued on the worker, which runs startExportRunnable off the main thread.
                ThreadUtils.worker.addTask(startExportRunnable)
            }

        } catch (e: NoClassDefFoundError) {
        }
    }

    @MainThread
    @OnEvent(value = ["LoadState.IS_READY"])
    open fun onSourceInfoReady() {
        // Checks the loaded video against the minimum length as soon as its source info is known.
        showContentToShortError(true)
    }

    @MainThread
    @OnEvent(value = ["EditorShowState.IMAGE_RECT", "UiStateMenu.LEAVE_TOOL"])
    open fun openForceTool() {
        val mainMenuConfig = stateHandler[UiConfigMainMenu::class]

        if (mainMenuConfig.isInSingleToolMode) return
        toolIds.value.getOrNull(forceToolIndex)?.let { toolID ->
            menuState.openMainTool(toolID)
            forceToolIndex++
        }
    }

    open fun setResult(result: EditorSDKResult.Builder) {
        // With a broadcast action, the result goes out as a broadcast limited by
        // resultBroadcastPermission. Otherwise CANCELED maps to RESULT_CANCELED, the two done
        // statuses map to RESULT_OK, and any other status sets nothing.
        if (resultBroadcastAction != null) {
            val intent = result.intent
            intent.action = resultBroadcastAction
            sendBroadcast(intent, resultBroadcastPermission)
        } else {
            when (result.status) {
                EditorSDKResult.Status.CANCELED -> setResult(Activity.RESULT_CANCELED, result.intent)
                EditorSDKResult.Status.DONE_WITHOUT_EXPORT,
                EditorSDKResult.Status.EXPORT_DONE -> setResult(Activity.RESULT_OK, result.intent)
                else -> {
                }
            }
        }
    }

    @MainThread
    @OnEvent(value = ["UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"], doInitCall = false)
    open fun setScreenOrientation() {
        val config: UIConfigScreenOrientation = stateHandler[UIConfigScreenOrientation::class]
        val mode = config.mode

        // We need to store the startup screenOrientation state early, because it can change if we set a new one.
        if (config.manifestValue == null) {
            // Captured once; later calls reuse it. For example, a manifest value of portrait (1)
            // with a landscape mode (0) throws, while UNSPECIFIED (-1) never does.
            config.manifestValue = requestedOrientation
            if (config.manifestValue != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && mode != UIConfigScreenOrientation.Mode.MANIFEST &&
                mode.activityInfoId != config.manifestValue) {
                throw RuntimeException("You have specified an orientation in the manifest, that differs the value in the settings. Please remove the orientation from the manifest")
            }
        }

        val orientationIndex = when (mode) {
            UIConfigScreenOrientation.Mode.MANIFEST -> {
                config.manifestValue ?: requestedOrientation
            }
            else -> {
                mode.activityInfoId
            }
        }

        // requestedOrientation is written only when it differs, so repeated calls leave an
        // unchanged orientation alone.
        if (orientationIndex != requestedOrientation) {
            requestedOrientation = orientationIndex
        }
    }

    @MainThread
    open fun showContentToShortError(closeEditor: Boolean): Boolean {
        // Returns true only for VESDK with a supported source shorter than the minimum length when
        // adding clips is not allowed. In that case it shows an error popup whose confirm button
        // cancels the editor.
        if (product == IMGLYProduct.VESDK) {
            if (!stateHandler[LoadState::class].isSourceTypeUnsupported()) {
                val trimSettings: TrimSettings = stateHandler[TrimSettings::class]

                val videoState: VideoState = stateHandler[VideoState::class]

                if (videoState.durationInNano < trimSettings.minimalVideoLengthInNanoseconds) {

                    var isSelectVideoAllowed = false
                    try {
                        val compositionConfig = stateHandler[UiConfigComposition::class]
                        // When composition is available, a short video is not treated as an error,
                        // because more clips can be added.
                        isSelectVideoAllowed = stateHandler.hasFeature(Feature.COMPOSITION)
                            && compositionConfig.allowAddVideoClips
                    } catch (e: NoClassDefFoundError) {
                    }

                    if (!isSelectVideoAllowed) {
                        ErrorPopupView(this)
                            .setListener { respond: Boolean -> if (respond) cancelAndFinish() }.show(
                                getString(R.string.pesdk_editor_title_videoTooShortAlert),
                                getString(R.string.pesdk_editor_text_videoTooShortAlert, TimeUtils.convertDurationInText(trimSettings.minimalVideoLengthInNanoseconds, TimeUnit.NANOSECONDS)), rootView)
                        return true
                    }
                }
            }
        }
        return false
    }

    @MainThread
    @OnEvent(value = ["LoadState.SOURCE_IS_BROKEN", "LoadState.SOURCE_IS_UNSUPPORTED"])
    open fun showLoadingErrorDialogIfNecessary() {
        // The same dialog covers both broken and unsupported sources; confirming it cancels and
        // closes the editor.
        ErrorPopupView(this)
            .setListener { respond: Boolean -> if (respond) cancelAndFinish() }.show(
                getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
                getString(R.string.pesdk_editor_text_somethingWentWrongAlert), rootView)
    }

    /**
     * Reads exportFlag only when a callback runs, so it sees the value set by the export runnable.
     * Both outcomes act the same way. When the flag is false, as it stays when a broadcast action
     * is set, the export is handed to RenderServiceDispatcher. When it is true, progress is
     * notified and the save state saves the result, with ResultReadyHandler receiving it.
     */
    class ExportPermissionResponse(val activity: EditorActivity, val saveState: EditorSaveState, val exportFlag: Ref.BooleanRef) : PermissionRequest.Response {

        override fun permissionDenied() {
            val exportFlag: Boolean = this.exportFlag.element
            val stateHandler = activity.stateHandler
            if (!exportFlag) RenderServiceDispatcher.startExport(activity, stateHandler, activity.resultBroadcastAction, activity.resultBroadcastPermission)
            if (exportFlag) {
                stateHandler[ProgressState::class].notifyExportStart()
                saveState.saveResult(activity, ResultReadyHandler(activity))
            }
        }

        override fun permissionGranted() {
            val exportFlag: Boolean = this.exportFlag.element
            val stateHandler = activity.stateHandler
            if (!exportFlag) RenderServiceDispatcher.startExport(activity, stateHandler, activity.resultBroadcastAction, activity.resultBroadcastPermission)

            if (exportFlag) {
                stateHandler[ProgressState::class].notifyExportStart()
                saveState.saveResult(activity, ResultReadyHandler(activity))
            }
        }
    }
}
