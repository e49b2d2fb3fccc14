/*
 * Dispatches one event to a target object, choosing the handler by the mode fixed at construction.
 * Each mode casts the target to a specific type, so the caller must pair a mode with a matching
 * target or the cast throws ClassCastException. Mode 0, and any value other than 1 or 2, passes
 * the event's ProgressState to an export-state handler. Mode 1 uploads an image to a texture, and
 * mode 2 triggers the accept action.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyProgressView;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ProgressView;

public final class ExportEventCall implements EventAccessorInterface.Call {
  /**
   * Selects the branch in call. It is final, so one instance always dispatches the same way, and
   * any value outside 0 to 2, negatives included, falls to the default branch.
   */
  public final int mode;


  public ExportEventCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(EventSetInterface event, Object target, boolean queued) {
    // Each case first reads its accessor's static field, which initializes that accessor class.
    switch (this.mode) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $TsxImglyProgressView_EventAccessor.synchronyCalls;
        ((TsxImglyProgressView) target).onExportStateChanged(event.getStateModel(ProgressState.class));
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $RoxLoadOperation_EventAccessor.a;
        RoxLoadOperation operation = (RoxLoadOperation) target;
        // When queued is true the upload is skipped entirely, so only a direct, unqueued call
        // reaches uploadImageToTexture.
        if (!queued) {
          operation.uploadImageToTexture();
        }
        break;
      }
      case 2: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $EditorActivity_EventAccessor.a;
        ((EditorActivity) target).onAcceptClicked();
        break;
      }
      // Mode 3 or -1, for example, both land here and treat the target as a ProgressView.
      default: {
        TreeMap<String, EventAccessorInterface.Call> accessorCalls = $ProgressView_EventAccessor.a;
        ((ProgressView) target).onExportStateChanged(event.getStateModel(ProgressState.class));
        break;
      }
    }
  }
}
