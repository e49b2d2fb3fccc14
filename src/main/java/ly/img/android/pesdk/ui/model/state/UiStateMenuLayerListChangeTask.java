/*
 * Carries a menu and an event set so that, when run on the main thread, the menu receives the
 * current LayerListSettings.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class UiStateMenuLayerListChangeTask extends ThreadUtils.MainThreadRunnable {

  public final EventSetInterface eventSet;
  public final UiStateMenu menu;

  public UiStateMenuLayerListChangeTask(UiStateMenu menu,
                                        EventSetInterface eventSet) {
    this.menu = menu;
    this.eventSet = eventSet;
  }

  @Override
  public void run() {
    // Fetched at run time, so the menu gets the settings as they are when the task runs, not when
    // it was made.
    menu.onLayerListSettingsChanged(eventSet.getStateModel(LayerListSettings.class));
  }
}
