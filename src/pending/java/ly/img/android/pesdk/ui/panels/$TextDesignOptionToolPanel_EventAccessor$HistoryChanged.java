/*
 * A main-thread task that, at run time, pulls the current HistoryState model from its event set
 * and hands it to TextDesignOptionToolPanel.onHistoryChanged. The lookup happens on each run, so
 * it sees whatever model the set holds then.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextDesignOptionToolPanel_EventAccessor$HistoryChanged extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TextDesignOptionToolPanel panel;

  public $TextDesignOptionToolPanel_EventAccessor$HistoryChanged(EventSetInterface eventSet,
      TextDesignOptionToolPanel panel) {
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
