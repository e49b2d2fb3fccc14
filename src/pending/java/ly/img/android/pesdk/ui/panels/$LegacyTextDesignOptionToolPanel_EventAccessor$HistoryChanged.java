/*
 * A main-thread task that fetches the HistoryState model from its event set when it runs, not when
 * it is built, and passes that model to the panel's onHistoryChanged. Both references are fixed at
 * construction.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $LegacyTextDesignOptionToolPanel_EventAccessor$HistoryChanged extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final LegacyTextDesignOptionToolPanel panel;

  public $LegacyTextDesignOptionToolPanel_EventAccessor$HistoryChanged(
      EventSetInterface eventSet, LegacyTextDesignOptionToolPanel panel) {
    this.panel = panel;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    final ly.img.android.pesdk.backend.model.state.HistoryState stateModel
        = eventSet.getStateModel(ly.img.android.pesdk.backend.model.state.HistoryState.class);
    panel.onHistoryChanged(stateModel);
    return;
  }
}
