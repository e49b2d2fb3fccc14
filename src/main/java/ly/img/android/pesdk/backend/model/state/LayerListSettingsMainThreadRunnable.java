/*
 * Main-thread task that passes the EditorShowState model to
 * LayerListSettings.updateLayersForImageRect, fetching the model from its event set when it runs,
 * not when it is built.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class LayerListSettingsMainThreadRunnable extends ThreadUtils.MainThreadRunnable {
  public final LayerListSettings ls;
  public final EventSetInterface esi;

  public LayerListSettingsMainThreadRunnable(LayerListSettings ls, EventSetInterface esi) {
    this.ls = ls;
    this.esi = esi;
  }

  @Override
  public final void run() {
    ls.updateLayersForImageRect(esi.getStateModel(EditorShowState.class));
  }
}
