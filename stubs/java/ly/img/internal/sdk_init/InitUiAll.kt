// Stand-in for the editor SDK's generated UI module init (served nowhere): registers the tool panels of the tree.
package ly.img.internal.sdk_init

import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel

object InitUiAll {
    init {
        UiState.addPanel(PanelData(MenuToolPanel.TOOL_ID, MenuToolPanel::class.java))
        UiState.addPanel(PanelData(TransformToolPanel.TOOL_ID, TransformToolPanel::class.java))
        UiState.addPanel(PanelData(VideoTrimToolPanel.TOOL_ID, VideoTrimToolPanel::class.java))
    }

    @JvmStatic
    fun init(settingsHolder: Any?) {
    }
}
