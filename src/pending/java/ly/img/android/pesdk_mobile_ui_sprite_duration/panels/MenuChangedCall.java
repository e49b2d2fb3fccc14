/*
 * Runnable that hands the HistoryState from a captured event set to the panel's onMenuChanged, to
 * be executed on the main thread.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class MenuChangedCall extends ThreadUtils.MainThreadRunnable {
 public final EventSetInterface eventSet;
 public final SpriteDurationToolPanel panel;

 public MenuChangedCall(final SpriteDurationToolPanel panel, final EventSetInterface set) {
  this.panel = panel;
  eventSet = set;
 }

 @Override
 public final void run() {
  // The HistoryState is looked up when run executes, not when the runnable is built, so the panel
  // gets the state current at that moment.
  panel.onMenuChanged(eventSet.getStateModel(HistoryState.class));
 }
}
