/*
 * A main-thread task that calls updateUi on the TransformToolPanel it was built with each time it
 * runs, holding no other state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TransformToolPanel_EventAccessor$UpdateUi extends ThreadUtils.MainThreadRunnable {
  public final TransformToolPanel panel;


  public $TransformToolPanel_EventAccessor$UpdateUi(TransformToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.updateUi();
  }
}
