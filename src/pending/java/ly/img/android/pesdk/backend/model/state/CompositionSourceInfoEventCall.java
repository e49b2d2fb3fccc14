/*
 * Dispatches a source-info event to one of three receivers picked by the constructor's case index.
 * Index 0 tells a VideoCompositionSettings that source info is available, and index 1 makes a
 * RoxWatermarkOperation invalidate its image size. Any other index passes the event set's
 * HistoryState model to a LegacyTextDesignOptionToolPanel. Self must be of the type the chosen
 * case casts to.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;

public final class CompositionSourceInfoEventCall implements EventAccessorInterface.Call {

  /**
   * Fixed per instance; for example 1 selects the watermark branch, while 3 or -1 select the
   * default.
   */
  public final int caseIndex;

  public CompositionSourceInfoEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoCompositionSettings_EventAccessor.synchronyCalls;
        ((VideoCompositionSettings) self).onSourceInfoAvailable();
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $RoxWatermarkOperation_EventAccessor.synchronyCalls;
        ((RoxWatermarkOperation) self).invalidateImageSize();
        break;
      }
      default: {
        LocalStateSaveCallback defaultCall = $LegacyTextDesignOptionToolPanel_EventAccessor.defaultCall;
        ((LegacyTextDesignOptionToolPanel) self).onHistoryChanged(eventSet.getStateModel(HistoryState.class));
        break;
      }
    }
  }
}
