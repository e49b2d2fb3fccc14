/*
 * Routes one composition event to one of three receivers, chosen by the case index fixed at
 * construction. Index 0 treats self as a VideoCompositionSettings and reacts only to the init
 * calls the event set reports. Index 1 treats self as a RoxWatermarkOperation. Any other index
 * treats self as a LegacyTextDesignOptionToolPanel and triggers its layer-order handling. The
 * caller must pair each instance with a self object of the matching type, because every case casts
 * it and a mismatch throws ClassCastException.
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
import ly.img.android.pesdk.utils.ThreadUtils;

public final class CompositionSettingsEventCall implements EventAccessorInterface.Call {

  /**
   * Picks the switch branch in call; anything other than 0 or 1, for example 2 or -1, takes the
   * default branch.
   */
  public final int caseIndex;

  public CompositionSettingsEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoCompositionSettings_EventAccessor.synchronyCalls;
        VideoCompositionSettings settings = (VideoCompositionSettings) self;
        // The two checks are independent, so an event set reporting both init calls runs
        // onSourceChanged here and then also posts the source-info call.
        if (eventSet.hasInitCall("LoadSettings.SOURCE")) {
          settings.onSourceChanged();
        }
        if (eventSet.hasInitCall("LoadState.SOURCE_INFO")) {
          ThreadUtils.runOnMainThread(new $VideoCompositionSettings_EventAccessor$SourceInfoCall(settings));
        }
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $RoxWatermarkOperation_EventAccessor.synchronyCalls;
        RoxWatermarkOperation operation = (RoxWatermarkOperation) self;
        // This case only loads the accessor and casts self, so a wrong receiver type still fails
        // here even though nothing is invoked.
        break;
      }
      default: {
        LocalStateSaveCallback defaultCall = $LegacyTextDesignOptionToolPanel_EventAccessor.defaultCall;
        ((LegacyTextDesignOptionToolPanel) self).onLayerOrderChange();
        break;
      }
    }
  }
}
