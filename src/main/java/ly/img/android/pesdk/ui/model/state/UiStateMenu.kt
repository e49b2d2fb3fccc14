/*
 * Manages editor navigation as a stack of open tool panels, with the ground tool at the bottom and
 * the visible tool on top. onBind seeds the stack with the ground panel and must run before the
 * other members, because toolStack is lateinit. openMainTool replaces everything above the ground,
 * openSubTool pushes a tool on top, goBackwards pops one and openMainMenu unwinds to the ground.
 * Each change is announced with TOOL_STACK_CHANGED, followed by an enter or leave event. Layer
 * selection and source loading events also drive these methods.
 */
package ly.img.android.pesdk.ui.model.state

import android.util.Log
import androidx.annotation.MainThread
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

class UiStateMenu : ImglyState() {

  @ImglyEvents
  object Event {
    const val ACCEPT_AND_LEAVE = "UiStateMenu.ACCEPT_AND_LEAVE"
    const val ACCEPT_CLICKED = "UiStateMenu.ACCEPT_CLICKED"
    const val CANCEL_AND_LEAVE = "UiStateMenu.CANCEL_AND_LEAVE"
    const val CANCEL_CLICKED = "UiStateMenu.CANCEL_CLICKED"
    const val CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED"
    const val ENTER_GROUND = "UiStateMenu.ENTER_GROUND"
    const val ENTER_TOOL = "UiStateMenu.ENTER_TOOL"
    const val LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL"
    const val LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL"
    const val REFRESH_PANEL = "UiStateMenu.REFRESH_PANEL"
    const val SAVE_CLICKED = "UiStateMenu.SAVE_CLICKED"
    const val TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED"
  }

  /**
   * Index 0 holds the ground panel, and openMainTool, goBackwards and openMainMenu never remove
   * it.
   */
  lateinit var toolStack: ToolStack
  /**
   * When set, this replaces the main menu as the ground tool that onBind pushes.
   */
  var singleToolId: String? = null
  // Guards openMainMenu against re-entrant calls while the stack is unwound
  private var mainMenuOpening = false
  /**
   * This is resolved on first use, so ProgressState is fetched only when close or save is clicked.
   */
  private val progressState = lazy { getStateModel(ProgressState::class.java) }
  val currentPanelData: PanelData
    /**
     * The top of the stack is the last element. This getter and the one below fail if the stack is
     * empty; currentTool is then null.
     */
    @MainThread get() = toolStack[toolStack.size - 1].panelData

  val currentStackData: StackData
    @MainThread get() = toolStack[toolStack.size - 1]

  val currentTool: AbstractToolPanel?
    @MainThread get() = toolStack.lastOrNull()?.toolPanel

  val groundToolId: String
    get() = singleToolId ?: MAIN_TOOL_ID

  /**
   * Finds the first entry holding toolPanel and returns the entry below it. For a panel at index 0
   * the index is -1, and for an absent panel it is -2, so getOrNull yields null in both cases.
   */
  fun getParentStackData(toolPanel: AbstractToolPanel): StackData? {
    return toolStack.getOrNull(toolStack.indexOfFirst { it.toolPanel == toolPanel } - 1)
  }

  @MainThread
  fun openMainTool(toolId: String) {
    val panelData: PanelData? = UiState.getPanelData(toolId)
    if (panelData != null) {
      openMainTool(panelData)
    } else {
      openMainMenu()
    }
  }

  @MainThread
  fun openMainTool(newTool: PanelData) {
    // If the new tool is already on top, it is only refreshed. Otherwise every entry above index 0
    // is detached without reverting and the new tool is pushed, so [ground, A, B] becomes [ground,
    // New].
    val oldData = currentStackData
    if (oldData.panelData != newTool) {
      // This stays true only when nothing was popped, so the event is ENTER_TOOL from the ground
      // and LEAVE_TOOL after other tools were closed.
      var isEquals = true
      var length = toolStack.size - 1
      while (length > 0) {
        toolStack.removeAt(length).toolPanel.detach(false)
        length -= 1
        isEquals = false
      }
      toolStack.add(newTool)
      dispatchEvent(Event.TOOL_STACK_CHANGED)
      dispatchEvent(if (isEquals) Event.ENTER_TOOL else Event.LEAVE_TOOL)
    } else {
      oldData.toolPanel.refresh()
    }
  }

  fun openSubTool(toolId: String) {
    val panelData: PanelData? = UiState.getPanelData(toolId)
    if (panelData != null) {
      this.openSubTool(panelData)
    } else {
      openMainMenu()
    }
  }

  @MainThread
  fun openSubTool(newTool: PanelData) {
    // Pushing keeps the tools below attached, so goBackwards can return to them.
    if (newTool != currentStackData.panelData) {
      toolStack.add(newTool)
      dispatchEvent(Event.TOOL_STACK_CHANGED)
      dispatchEvent(Event.ENTER_TOOL)
    } else {
      dispatchEvent(Event.REFRESH_PANEL)
    }
  }

  @MainThread
  @OnEvent(value = ["LayerListSettings.SELECTED_LAYER"], ignoreReverts = true)
  fun onLayerListSettingsChanged(listSettings: LayerListSettings) {
    val selected = listSettings.selected
    // A selected layer without a tool id leaves the stack as it is, while clearing the selection
    // unwinds to the ground.
    if (selected != null) {
      val layerToolId = selected.layerToolId
      if (layerToolId != null) {
        openMainTool(layerToolId)
      }
    } else openMainMenu()
  }

  @MainThread
  fun goBackwards(revert: Boolean) {
    // With only the ground entry left, this does nothing.
    if (toolStack.size > 1) {
      val oldData = currentStackData
      if (oldData.toolPanel.canDetach()) {
        // The leave event fires while the panel is still on top. The panel is then removed,
        // detached, reverted if asked and given onDetach, and only after that is
        // TOOL_STACK_CHANGED sent.
        dispatchEvent(if (revert) Event.CANCEL_AND_LEAVE else Event.ACCEPT_AND_LEAVE)
        toolStack.remove(oldData)
        oldData.toolPanel.detach(revert)
        if (revert) oldData.toolPanel.revertChanges()
        oldData.toolPanel.onDetach()
        dispatchEvent(Event.TOOL_STACK_CHANGED)
        dispatchEvent(if (revert) Event.LEAVE_AND_REVERT_TOOL else Event.LEAVE_TOOL)
        // ENTER_GROUND follows only when this pop leaves just the ground entry.
        if (toolStack.size == 1) {
          dispatchEvent(Event.ENTER_GROUND)
        }
      } else {
        // The panel refused to leave, so the stack is untouched and only the panel is told.
        oldData.toolPanel.onDetachPrevented(revert)
      }
    }
  }

  @MainThread
  fun isRootTool(): Boolean {
    return toolStack.size <= 1
  }

  fun notifyAcceptClicked() {
    dispatchEvent(Event.ACCEPT_CLICKED)
  }

  fun notifyCancelClicked() {
    dispatchEvent(Event.CANCEL_CLICKED)
  }

  fun notifyCloseClicked() {
    // Close and save clicks are ignored while an export is running.
    if (!progressState.value.isExportRunning) {
      dispatchEvent(Event.CLOSE_CLICKED)
    }
  }

  fun notifySaveClicked() {
    if (!progressState.value.isExportRunning) {
      dispatchEvent(Event.SAVE_CLICKED)
    }
  }

  @OnEvent(value = ["LoadSettings.SOURCE"], ignoreReverts = true)
  @MainThread
  fun openMainMenu() {
    // A call made while this one is still unwinding or dispatching returns at once, so the stack
    // is not unwound twice.
    if (toolStack.size > 1 && !mainMenuOpening) {
      mainMenuOpening = true
      // The guard requires more than one entry, so the loop pops at least once and isEquals ends
      // false. For [ground, A, B], B and then A are detached, and LEAVE_TOOL is sent.
      var isEquals = true
      var length = toolStack.size - 1
      while (length > 0) {
        length -= 1
        toolStack.removeLast().toolPanel.detach(false)
        isEquals = false
      }
      dispatchEvent(Event.TOOL_STACK_CHANGED)
      dispatchEvent(if (isEquals) Event.ENTER_TOOL else Event.LEAVE_TOOL)
      dispatchEvent(Event.ENTER_GROUND)
      mainMenuOpening = false
    }
  }

  override fun onBind(stateHandler: StateHandler) {
    super.onBind(stateHandler)
    getStateModel("ly.img.android.pesdk.ui.model.state.UiConfigMainMenu")
    toolStack = ToolStack(stateHandler)
    // The ground tool must already be registered in UiState, or this throws.
    val panelData = UiState.getPanelData(groundToolId)!!
    toolStack.add(panelData)
    dispatchEvent(Event.TOOL_STACK_CHANGED)
    dispatchEvent(Event.ENTER_TOOL)
  }

  /**
   * Builds a panel for each PanelData pushed through add. The size and removeAt overrides only
   * delegate to ArrayList.
   */
  class ToolStack(val stateHandler: StateHandler) :
      ArrayList<StackData>() {
    override val size: Int get() = super.size

    override fun removeAt(index: Int): StackData {
      return super.removeAt(index)
    }

    fun add(panelData: PanelData): Boolean {
      val panel = panelData.createPanel(stateHandler)
      // A null panel means nothing is pushed and false is returned.
      return if (panel != null) {
        add(StackData(panelData, panel))
      } else {
        Log.e("IMGLY", "Panel class not found, you may not have included the package")
        false
      }
    }
  }

  /**
   * This is a plain class, so toolStack.remove(oldData) in goBackwards matches by identity.
   */
  class StackData(@JvmField val panelData: PanelData, @JvmField val toolPanel: AbstractToolPanel)

  companion object {
    const val MAIN_TOOL_ID = "imgly_tool_mainmenu"
  }
}
