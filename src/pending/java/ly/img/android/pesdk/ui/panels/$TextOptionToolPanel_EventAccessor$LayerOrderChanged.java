/*
 * A main-thread task that calls onLayerOrderChange on the TextOptionToolPanel it was constructed
 * with, holding nothing else.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextOptionToolPanel_EventAccessor$LayerOrderChanged extends ThreadUtils.MainThreadRunnable {
  public final TextOptionToolPanel panel;


  public $TextOptionToolPanel_EventAccessor$LayerOrderChanged(TextOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onLayerOrderChange();
  }
}
