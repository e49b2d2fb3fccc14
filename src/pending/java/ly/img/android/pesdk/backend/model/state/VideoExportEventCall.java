/*
 * Dispatches an export-related event to one of two receivers chosen by the case index fixed at
 * construction. Index 0 tells a VideoState to start export. Every other index triggers layer-order
 * handling on a LegacyTextDesignOptionToolPanel.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;

public final class VideoExportEventCall implements EventAccessorInterface.Call {

  /**
   * Only 0 selects the VideoState branch; for example 1 or -1 both reach the panel branch.
   */
  public final int caseIndex;

  public VideoExportEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoState_EventAccessor.synchronyCalls;
        ((VideoState) self).onStartExport();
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
