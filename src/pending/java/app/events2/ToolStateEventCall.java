/*
 * Dispatches an event to a target by a fixed mode; unlike the simpler dispatchers, most branches
 * here first test which init calls the event set holds. Modes 0, 1, 2 and 4 do nothing when none
 * of their init calls match, while mode 3 and the default always act. Work for the cancel button
 * and parts of the text panel is posted with ThreadUtils.runOnMainThread, while flagAsDirty,
 * updateUi, setScreenOrientation and the layer update run on the caller's thread. The text option
 * panel branch checks five independent conditions in a fixed order, so one event can trigger
 * several reactions.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor$ToolChangeRunnable;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyCancelButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.base.$UILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.UILayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor$a;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor$b;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor$c;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ToolStateEventCall implements EventAccessorInterface.Call {
  /**
   * Set once in the constructor; 0 to 4 pick specific branches and every other value, negatives
   * included, selects the ProgressView default.
   */
  public final int mode;


  public ToolStateEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (mode) {
      case 0: {
        CancelButtonTimeOut accessorCallback = $TsxImglyCancelButton_EventAccessor.cancelEvent;
        TsxImglyCancelButton button = (TsxImglyCancelButton) target;
        // Any one of the three tool menu init calls is enough to post the runnable for the cancel
        // button.
        if (event.hasInitCall("UiStateMenu.ENTER_TOOL") || event.hasInitCall("UiStateMenu.LEAVE_TOOL")
            || event.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
          // The runnable carries the event and the button, so the button handles the tool change
          // on the main thread.
          ThreadUtils.runOnMainThread(new $TsxImglyCancelButton_EventAccessor$ToolChangeRunnable(event, button));
        }
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $UILayer_EventAccessor.a;
        UILayer layer = (UILayer) target;
        // Only a transformation change updates the layer; other init calls in the same event set
        // are ignored by this branch.
        if (event.hasInitCall("EditorShowState.TRANSFORMATION")) {
          layer.onTransformationUpdated(event.getStateModel(EditorShowState.class));
        }
        break;
      }
      case 2: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $RoxLayerCombineOperation_EventAccessor.a;
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) target;
        // The operation is flagged if any of these five init calls is present, for example
        // HistoryState.HISTORY_CREATED alone; a set with none of them makes no call.
        if (event.hasInitCall("EditorShowState.CANVAS_MODE")
            || event.hasInitCall("HistoryState.HISTORY_CREATED")
            || event.hasInitCall("LayerListSettings.LAYER_LIST")
            || event.hasInitCall("LayerListSettings.PREVIEW_DIRTY")
            || event.hasInitCall("TransformSettings.TRANSFORMATION")) {
          operation.flagAsDirty();
        }
        break;
      }
      case 3: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $EditorActivity_EventAccessor.a;
        ((EditorActivity) target).setScreenOrientation();
        break;
      }
      case 4: {
        ly.img.android.pesdk.ui.panels.f_2 accessorCallback = $TextOptionToolPanel_EventAccessor.a;
        TextOptionToolPanel panel = (TextOptionToolPanel) target;
        // A touch end defers work through a timeout with the value 30, using the accessor's a
        // field as the callback.
        if (event.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
          event.setTimeOut(30, panel, $TextOptionToolPanel_EventAccessor.a);
        }
        // A text config change refreshes the panel at once on the calling thread.
        if (event.hasInitCall("TextLayerSettings.CONFIG")) {
          panel.updateUi();
        }
        // Undo, redo and a new history each post a runnable that receives the event and the panel.
        if (event.hasInitCall("HistoryState.UNDO") || event.hasInitCall("HistoryState.REDO")
            || event.hasInitCall("HistoryState.HISTORY_CREATED")) {
          ThreadUtils.runOnMainThread(new $TextOptionToolPanel_EventAccessor$a(event, panel));
        }
        // A layer list or selected layer change posts a runnable that receives only the panel.
        if (event.hasInitCall("LayerListSettings.LAYER_LIST")
            || event.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
          ThreadUtils.runOnMainThread(new $TextOptionToolPanel_EventAccessor$b(panel));
        }
        // A tool stack change posts a third runnable, again with the event, so a set holding all
        // these init calls posts up to three runnables in this order.
        if (event.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
          ThreadUtils.runOnMainThread(new $TextOptionToolPanel_EventAccessor$c(event, panel));
        }
        break;
      }
      // Modes 5 and above, or negatives, require a ProgressView target and pass it the event's
      // ProgressState.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ProgressView_EventAccessor.a;
        ((ProgressView) target).onExportStateChanged(event.getStateModel(ProgressState.class));
        break;
      }
    }
  }
}
