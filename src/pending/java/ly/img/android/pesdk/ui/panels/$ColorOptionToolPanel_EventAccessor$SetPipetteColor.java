/*
 * A main-thread task that calls setPipetteColor on the ColorOptionToolPanel captured at
 * construction, passing nothing and keeping no other state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $ColorOptionToolPanel_EventAccessor$SetPipetteColor extends ThreadUtils.MainThreadRunnable {
  public final ColorOptionToolPanel panel;


  public $ColorOptionToolPanel_EventAccessor$SetPipetteColor(ColorOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.setPipetteColor();
  }
}
