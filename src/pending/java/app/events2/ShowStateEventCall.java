/*
 * Maps a per-instance mode to one of six handlers and calls it with the target cast to the
 * matching type. Mode 0 defers the cancel button through a timeout on the event set, and mode 1
 * passes EditorShowState to a GL layer. The title bar branch chooses between two main-thread
 * runnables from the init calls the event set holds. The remaining branches act at once on the
 * calling thread: they mark a combine operation dirty, tell the editor activity its source info is
 * ready, and tell a text design panel the layer order changed.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyCancelButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor$b;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ShowStateEventCall implements EventAccessorInterface.Call {
  /**
   * Fixed per instance; any value outside 0 to 4 selects the title bar branch.
   */
  public final int mode;


  public ShowStateEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (mode) {
      case 0: {
        CancelButtonTimeOut accessorCallback = $TsxImglyCancelButton_EventAccessor.cancelEvent;
        // Same timeout as the progress dispatcher's mode 0: the shared CancelButtonTimeOut
        // instance calls onToolChanged on this button when it fires.
        event.setTimeOut(30, (TsxImglyCancelButton) target, $TsxImglyCancelButton_EventAccessor.cancelEvent);
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $GlLayerBase_EventAccessor.a;
        ((GlLayerBase) target).onWorldTransformationChanged(event.getStateModel(EditorShowState.class));
        break;
      }
      case 2: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $RoxLayerCombineOperation_EventAccessor.a;
        ((RoxLayerCombineOperation) target).flagAsDirty();
        break;
      }
      case 3: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $EditorActivity_EventAccessor.a;
        ((EditorActivity) target).onSourceInfoReady();
        break;
      }
      case 4: {
        ly.img.android.pesdk.ui.panels.d accessorCallback = $TextDesignOptionToolPanel_EventAccessor.a;
        ((TextDesignOptionToolPanel) target).onLayerOrderChange();
        break;
      }
      // Reached for mode 5 and for any value outside 0 to 4.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ImgLyTitleBar_EventAccessor.a;
        ImgLyTitleBar bar = (ImgLyTitleBar) target;
        // Entering a tool posts one runnable and leaving posts another. The two checks are
        // separate ifs, so an event set carrying both enter and leave init calls posts both, enter
        // first.
        if (event.hasInitCall("UiStateMenu.ENTER_TOOL")) {
          ThreadUtils.runOnMainThread(new $ImgLyTitleBar_EventAccessor$a(bar));
        }
        if (event.hasInitCall("UiStateMenu.LEAVE_TOOL")
            || event.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
          // LEAVE_TOOL and LEAVE_AND_REVERT_TOOL are treated the same, so reverting still gets the
          // leave runnable.
          ThreadUtils.runOnMainThread(new $ImgLyTitleBar_EventAccessor$b(bar));
        }
        break;
      }
    }
  }
}
