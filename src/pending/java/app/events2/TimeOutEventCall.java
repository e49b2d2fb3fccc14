/*
 * Dispatches an event to a target by a mode fixed at construction, across six branches. Two of
 * them, for the cancel button and the text option panel, do not act at once but arm a timeout on
 * the event set, with a callback read from an accessor class. The other branches run directly on
 * the caller's thread. They update a UI layer from EditorShowState, mark a combine operation
 * dirty, ask the activity to show a loading error dialog if needed, and feed export progress from
 * ProgressState to a progress view.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor;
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
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ProgressView;

public final class TimeOutEventCall implements EventAccessorInterface.Call {
  public final int mode;


  public TimeOutEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (this.mode) {
      case 0: {
        CancelButtonTimeOut accessorCallback = $TsxImglyCancelButton_EventAccessor.cancelEvent;
        // When the timeout fires, the shared CancelButtonTimeOut calls onToolChanged on this
        // button.
        event.setTimeOut(30, (TsxImglyCancelButton) target, $TsxImglyCancelButton_EventAccessor.cancelEvent);
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $UILayer_EventAccessor.a;
        ((UILayer) target).onTransformationUpdated(event.getStateModel(EditorShowState.class));
        break;
      }
      case 2: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $RoxLayerCombineOperation_EventAccessor.a;
        ((RoxLayerCombineOperation) target).flagAsDirty();
        break;
      }
      case 3: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $EditorActivity_EventAccessor.a;
        ((EditorActivity) target).showLoadingErrorDialogIfNecessary();
        break;
      }
      case 4: {
        ly.img.android.pesdk.ui.panels.f_2 accessorCallback = $TextOptionToolPanel_EventAccessor.a;
        // Arms a timeout with the value 30 for the panel, using the accessor's b field as the
        // callback.
        event.setTimeOut(30, (TextOptionToolPanel) target, $TextOptionToolPanel_EventAccessor.b);
        break;
      }
      // Modes above 4 or below 0 land here; unlike the other ProgressView branches in this
      // package, this one calls onExportProgressChanged rather than onExportStateChanged.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ProgressView_EventAccessor.a;
        ((ProgressView) target).onExportProgressChanged(event.getStateModel(ProgressState.class));
        break;
      }
    }
  }
}
