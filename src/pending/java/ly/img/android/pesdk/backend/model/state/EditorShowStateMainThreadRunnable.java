/*
 * Main-thread task that fetches TransformSettings from its event set when it runs and passes it to
 * EditorShowState.onImageRotationChanged.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class EditorShowStateMainThreadRunnable extends ThreadUtils.MainThreadRunnable {
  public final EditorShowState state;
  public final EventSetInterface esi;

  public EditorShowStateMainThreadRunnable(EditorShowState esshs, EventSetInterface esi) {
    this.state = esshs;
    this.esi = esi;
  }

  @Override
  public final void run() {
    TransformSettings ts = esi.getStateModel(TransformSettings.class);
    state.onImageRotationChanged(ts);
  }
}
