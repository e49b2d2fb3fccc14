/*
 * A main-thread task that calls onLayerOrderChange on the TextDesignOptionToolPanel given at
 * construction and passes no event data.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextDesignOptionToolPanel_EventAccessor$LayerOrderChanged extends ThreadUtils.MainThreadRunnable {
  public final TextDesignOptionToolPanel panel;


  public $TextDesignOptionToolPanel_EventAccessor$LayerOrderChanged(TextDesignOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onLayerOrderChange();
  }
}
