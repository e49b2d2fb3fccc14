/*
 * Dispatches an event to a target according to a mode fixed per instance, across five branches.
 * Mode 0 arms a timeout on the event set that later runs CancelButtonTimeOut for the cancel
 * button. Mode 1 posts work to the main thread for a GL layer, and only when the transformation
 * init call is present. The other modes call a handler directly on the calling thread, and the
 * default branch passes ProgressState to a progress view.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyCancelButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor$a;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ProgressEventCall implements EventAccessorInterface.Call {
  public final int mode;


  public ProgressEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (mode) {
      case 0: {
        CancelButtonTimeOut accessorCallback = $TsxImglyCancelButton_EventAccessor.cancelEvent;
        // Arms a timeout with the value 30 for this button and the shared callback; when it fires,
        // CancelButtonTimeOut calls onToolChanged on the same button.
        event.setTimeOut(30, (TsxImglyCancelButton) target, $TsxImglyCancelButton_EventAccessor.cancelEvent);
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $GlLayerBase_EventAccessor.a;
        GlLayerBase base = (GlLayerBase) target;
        // Without the EditorShowState.TRANSFORMATION init call, the GL layer gets nothing from
        // this event.
        if (event.hasInitCall("EditorShowState.TRANSFORMATION")) {
          // The runnable holds the layer and the event so it can act on them later on the main
          // thread.
          ThreadUtils.runOnMainThread(new $GlLayerBase_EventAccessor$a(base, event));
        }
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
      // Modes of 4 and above, or negatives, fall here and require a ProgressView target.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ProgressView_EventAccessor.a;
        ((ProgressView) target).onExportStateChanged(event.getStateModel(ProgressState.class));
        break;
      }
    }
  }
}
