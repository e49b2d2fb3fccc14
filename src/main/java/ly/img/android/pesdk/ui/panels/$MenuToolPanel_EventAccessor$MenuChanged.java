/*
 * A main-thread task that calls onMenuChanged on the MenuToolPanel it was given, with no arguments
 * or extra state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $MenuToolPanel_EventAccessor$MenuChanged extends ThreadUtils.MainThreadRunnable {
  public final MenuToolPanel panel;


  public $MenuToolPanel_EventAccessor$MenuChanged(MenuToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onMenuChanged();
  }
}
