/*
 * A main-thread task that, when run, calls onBackgroundRemovalUnavailable on the MenuToolPanel
 * passed at construction and holds no other state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $MenuToolPanel_EventAccessor$BackgroundRemovalUnavailable extends ThreadUtils.MainThreadRunnable {
  public final MenuToolPanel panel;


  public $MenuToolPanel_EventAccessor$BackgroundRemovalUnavailable(MenuToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onBackgroundRemovalUnavailable();
  }
}
