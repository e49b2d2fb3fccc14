/*
 * Main-thread task that passes the LoadState model, fetched from the event set when it runs, to
 * TransformSettings.onImageRectChanged; the TransformSettings event table makes the same call.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TransformSettingsMainThreadRunnable extends ThreadUtils.MainThreadRunnable {
  public final TransformSettings ts;
  public final EventSetInterface esi;

  public TransformSettingsMainThreadRunnable(TransformSettings ts, EventSetInterface esi) {
    this.ts = ts;
    this.esi = esi;
  }

  @Override
  public final void run() {
    ts.onImageRectChanged(esi.getStateModel(LoadState.class));
  }
}
