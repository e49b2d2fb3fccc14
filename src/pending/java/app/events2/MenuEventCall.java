/*
 * Routes an event to one of six handlers picked by the constructor's mode, casting the target to
 * the type that handler needs. Mode 0 posts a runnable through ThreadUtils.runOnMainThread, and
 * only when the event set carries one of the tool enter or leave init calls. The other branches
 * call the target directly on the calling thread. They tell a transform layer its fit rect is
 * invalid after rotation, mark a combine operation dirty, report that export rendering starts,
 * refresh a text design panel from HistoryState, or tell the title bar a menu state was left.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor$ToolChangeRunnable;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyAcceptButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.TransformUILayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class MenuEventCall implements EventAccessorInterface.Call {
  /**
   * Fixed per instance; 0 to 4 pick specific branches and every other value reaches the title bar
   * default.
   */
  public final int mode;


  public MenuEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (mode) {
      case 0: {
        AcceptButtonCallback accessorCallback = $TsxImglyAcceptButton_EventAccessor.acceptEvent;
        TsxImglyAcceptButton button = (TsxImglyAcceptButton) target;
        // The three checks are joined by OR, so a single matching init call is enough; with none
        // of them the accept button receives nothing for this event.
        if (event.hasInitCall("UiStateMenu.ENTER_TOOL") || event.hasInitCall("UiStateMenu.LEAVE_TOOL")
            || event.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
          // The runnable is given both the event and the button and runs on the main thread, so
          // the button's work happens there rather than on the caller's thread.
          ThreadUtils.runOnMainThread(new $TsxImglyAcceptButton_EventAccessor$ToolChangeRunnable(event, button));
        }
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $TransformUILayer_EventAccessor.a;
        ((TransformUILayer) target).onFitRectInvalidAfterRotation();
        break;
      }
      case 2: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $RoxLayerCombineOperation_EventAccessor.a;
        ((RoxLayerCombineOperation) target).flagAsDirty();
        break;
      }
      case 3: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $EditorActivity_EventAccessor.a;
        ((EditorActivity) target).onExportRenderingStarts();
        break;
      }
      // HistoryState is looked up from the event set and passed in, so the panel reads the history
      // through that state model.
      case 4: {
        ly.img.android.pesdk.ui.panels.d accessorCallback = $TextDesignOptionToolPanel_EventAccessor.a;
        ((TextDesignOptionToolPanel) target).onHistoryChanged(event.getStateModel(HistoryState.class));
        break;
      }
      // Every mode outside 0 to 4 ends here, for example mode 5, and the target must then be an
      // ImgLyTitleBar.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ImgLyTitleBar_EventAccessor.a;
        ((ImgLyTitleBar) target).onMenuStateLeave();
        break;
      }
    }
  }
}
