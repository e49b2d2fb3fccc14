/*
 * A main-thread task that calls onLayerOrderChange on the LegacyTextDesignOptionToolPanel it was
 * built with and carries no event data of its own.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $LegacyTextDesignOptionToolPanel_EventAccessor$LayerOrderChanged extends ThreadUtils.MainThreadRunnable {
  public final LegacyTextDesignOptionToolPanel panel;


  public $LegacyTextDesignOptionToolPanel_EventAccessor$LayerOrderChanged(
      LegacyTextDesignOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onLayerOrderChange();
  }
}
