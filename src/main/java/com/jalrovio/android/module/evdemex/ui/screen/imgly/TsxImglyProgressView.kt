/*
 * Overlay container that shows a progress spinner while the editor exports or loads data.
 * Construction inflates a layout holding a ComposeView and registers the view with the
 * StateHandler for progress events. Start and finish events toggle visibility, and export progress
 * events redraw the Compose progress content from the ProgressState.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandler.StateHandlerNotFoundException
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.activity.ImgLyActivity

class TsxImglyProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImgLyUIRelativeContainer(context, attrs, defStyle) {

    /**
     * Taken from the inflated layout; the non-null assertion throws if the layout has no
     * compose_view.
     */
    val composeView: ComposeView

    init {
        composeView = ImgLyActivity.getInflater(context)
            .inflate(R.layout.imgly_popup_activity_spinner, this)
            .findViewById<ComposeView>(R.id.compose_view)!!

        initStateHandler()
    }

    fun initStateHandler() {
        try {
            // Edit mode, used for layout preview, has no editor state, so registration is skipped
            // there.
            if (!isInEditMode) {
                StateHandler.findInViewContext(context).registerSettingsEventListener(this)
            }
        } catch (e: StateHandlerNotFoundException) {
            // Unlike in the toolbar buttons, a missing handler is fatal here and is rethrown as an
            // unchecked exception.
            throw RuntimeException(e)
        }

    }

    @MainThread
    @OnEvent("ProgressState.EXPORT_PROGRESS")
    fun onExportProgressChanged(progressState: ProgressState) {
        if (progressState.isExportRunning) {
            // Content is set again on each progress event while an export runs. It is disposed
            // when the view tree's lifecycle is destroyed.
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                TSXETheme {
                    ProgressDialogContent(progressState = progressState)
                }
            }
        }
    }

    @MainThread
    @OnEvent(
        "ProgressState.EXPORT_START",
        "ProgressState.EXPORT_FINISH",
        "ProgressState.LOADING_START",
        "ProgressState.LOADING_FINISH"
    )
    fun onExportStateChanged(progressState: ProgressState) {
        val exportRunning = progressState.isExportRunning
        val loadingDataRunning = progressState.isLoadingDataRunning
        // Visible while either an export or data loading runs; for example, a finished export with
        // loading still running keeps the view visible.
        visibility = if (exportRunning || loadingDataRunning) View.VISIBLE else View.GONE
    }
}
