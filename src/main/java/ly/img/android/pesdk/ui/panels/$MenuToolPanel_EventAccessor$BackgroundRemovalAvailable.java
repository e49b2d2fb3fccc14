/*
 * A main-thread task that, when run, calls onBackgroundRemovalAvailable on the MenuToolPanel it
 * was built with and carries no other data.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $MenuToolPanel_EventAccessor$BackgroundRemovalAvailable extends ThreadUtils.MainThreadRunnable {
  public final MenuToolPanel panel;


  public $MenuToolPanel_EventAccessor$BackgroundRemovalAvailable(MenuToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onBackgroundRemovalAvailable();
  }
}
