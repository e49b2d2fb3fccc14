/*
 * Dispatches one event to one of four receivers chosen by the case index fixed at construction.
 * Index 0 passes the event set's LoadState model to TransformSettings so it can react to an
 * image-rect change. Index 1 makes a RoxWatermarkOperation invalidate its position. Index 2
 * triggers the double-tap handler of a LegacyTextDesignOptionToolPanel. Any other index asks a
 * VideoTrimToolPanel to update its play state. Each case casts self, so the receiver must fit the
 * index.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;

public final class TransformPanelEventCall implements EventAccessorInterface.Call {

  /**
   * Anything other than 0, 1 or 2, negatives included, selects the VideoTrimToolPanel branch.
   */
  public final int caseIndex;

  public TransformPanelEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $TransformSettings_EventAccessor.synchronyCalls;
        ((TransformSettings) self).onImageRectChanged(eventSet.getStateModel(LoadState.class));
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $RoxWatermarkOperation_EventAccessor.synchronyCalls;
        ((RoxWatermarkOperation) self).invalidatePosition();
        break;
      }
      case 2: {
        LocalStateSaveCallback defaultCall = $LegacyTextDesignOptionToolPanel_EventAccessor.defaultCall;
        ((LegacyTextDesignOptionToolPanel) self).onDoubleTapped();
        break;
      }
      default: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoTrimToolPanel_EventAccessor.synchronyCalls;
        ((VideoTrimToolPanel) self).updatePlayState();
        break;
      }
    }
  }
}
