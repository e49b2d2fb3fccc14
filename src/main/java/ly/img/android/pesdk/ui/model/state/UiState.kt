/*
 * Tracks which tool panel is showing and looks up its title in two registries that every instance
 * shares. When UiStateMenu dispatches TOOL_STACK_CHANGED, setToolState copies the id of the panel
 * on top of the stack into toolState. The title getter then uses that id as the key into the
 * titles registry. The companion functions fill the panel and title registries that UiStateMenu
 * reads through getPanelData.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.linker.ConfigMap
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.data.TitleData

class UiState : ImglyState() {
  var toolState: String? = null

  @OnEvent(value = ["UiStateMenu.TOOL_STACK_CHANGED"], ignoreReverts = true)
  fun setToolState(menuState: UiStateMenu) {
    this.toolState = menuState.currentPanelData.id
  }

  val title: TitleData?
    get() {
      val id = toolState
      // This is null until the first stack change sets toolState.
      return if (id != null) UiState.titles[id] else null
    }

  @ImglyEvents
  object Event {
    const val TOOL_MODE = "UiState.TOOL_MODE"
  }

  companion object {
    @JvmStatic
    fun getPanelData(id: String): PanelData? {
      return UiState.panels[id]
    }

    @JvmStatic
    fun addPanel(panel: PanelData): ConfigMap<PanelData> {
      return UiState.panels.add(panel)
    }

    @JvmStatic
    fun replacePanel(panel: PanelData): ConfigMap<PanelData> {
      return UiState.panels.addOrReplace(panel)
    }

    @JvmStatic
    fun addTitle(title: TitleData): ConfigMap<TitleData> {
      return UiState.titles.add(title)
    }

    @JvmStatic
    fun replaceTitle(title: TitleData): ConfigMap<TitleData> {
      return UiState.titles.addOrReplace(title)
    }

    private val titles = ConfigMap<TitleData>(TitleData::class.java)
    private val panels = ConfigMap<PanelData>(PanelData::class.java)
  }
}
