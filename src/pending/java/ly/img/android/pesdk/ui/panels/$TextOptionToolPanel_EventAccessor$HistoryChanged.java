/*
 * A main-thread task that fetches the HistoryState model from its event set when run and passes it
 * to TextOptionToolPanel.onHistoryChanged. The lookup is not cached, so each run reads the model
 * anew.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextOptionToolPanel_EventAccessor$HistoryChanged extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TextOptionToolPanel panel;

  public $TextOptionToolPanel_EventAccessor$HistoryChanged(EventSetInterface eventSet,
      TextOptionToolPanel panel) {
    this.panel = panel;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    final ly.img.android.pesdk.backend.model.state.HistoryState stateModel = eventSet.getStateModel(ly.img.android.pesdk.backend.model.state.HistoryState.class);
    panel.onHistoryChanged(stateModel);
    return;
  }
}
