/*
 * Dispatches one event to one of four receivers chosen by the case index fixed at construction.
 * Index 0 reports trim-length changes to a VideoState, and index 1 asks a GlGround to update its
 * stage overlap. Index 2 checks a series of init calls on the event set and posts a matching call
 * object for a MenuToolPanel via ThreadUtils.runOnMainThread for each one that applies. Any other
 * index passes the event set's LoadState model to an AcceptButton's onImageBroken. Self must match
 * the type the chosen case casts to.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor$SupportedCall;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor$UnsupportedCall;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor$ToolStackCall;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor$MenuRefreshCall;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import callbacks.AcceptButtonCall;

public final class MenuAcceptEventCall implements EventAccessorInterface.Call {

  /**
   * Values outside 0 to 2, such as 3 or -1, select the AcceptButton branch.
   */
  public final int caseIndex;

  public MenuAcceptEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoState_EventAccessor.synchronyCalls;
        ((VideoState) self).onVideoTrimLengthChanges();
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $GlGround_EventAccessor.synchronyCalls;
        ((GlGround) self).updateStageOverlap();
        break;
      }
      case 2: {
        MenuQuickOptionVisibilityCallback timeOutCall = $MenuToolPanel_EventAccessor.timeOutCall;
        MenuToolPanel panel = (MenuToolPanel) self;
        // The four checks are independent, so one dispatch can post several calls, in the order
        // they are written here.
        if (eventSet.hasInitCall("BackgroundRemovalState.IS_SUPPORTED")) {
          ThreadUtils.runOnMainThread(new $MenuToolPanel_EventAccessor$SupportedCall(panel));
        }
        if (eventSet.hasInitCall("BackgroundRemovalState.IS_UNSUPPORTED")) {
          ThreadUtils.runOnMainThread(new $MenuToolPanel_EventAccessor$UnsupportedCall(panel));
        }
        if (eventSet.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
          // Unlike the other posted calls, the tool-stack call also keeps this event set along
          // with the panel.
          ThreadUtils.runOnMainThread(new $MenuToolPanel_EventAccessor$ToolStackCall(eventSet, panel));
        }
        // The seven names are joined with OR, so a set reporting UNDO, MUTE_STATE and VIDEO_STOP
        // still posts a single MenuRefreshCall.
        if (eventSet.hasInitCall("HistoryState.UNDO") || eventSet.hasInitCall("HistoryState.REDO")
            || eventSet.hasInitCall("HistoryState.HISTORY_CREATED")
            || eventSet.hasInitCall("TrimSettings.MUTE_STATE") || eventSet.hasInitCall("VideoState.VIDEO_START")
            || eventSet.hasInitCall("VideoState.VIDEO_STOP")
            || eventSet.hasInitCall("BackgroundRemovalSettings.REMOVE_BACKGROUND")) {
          ThreadUtils.runOnMainThread(new $MenuToolPanel_EventAccessor$MenuRefreshCall(panel));
        }
        break;
      }
      default: {
        AcceptButtonCall timeOutCall = $AcceptButton_EventAccessor.timeOutCall;
        ((AcceptButton) self).onImageBroken(eventSet.getStateModel(LoadState.class));
        break;
      }
    }
  }
}
