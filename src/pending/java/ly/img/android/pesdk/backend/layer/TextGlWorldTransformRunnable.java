/*
 * Carries a TextGlLayer and an event set to the main thread. There, run fetches the
 * EditorShowState from the event set and passes it to the layer's onWorldTransformationChanged.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the current EditorShowState to a TextGlLayer on the main thread.
 */
public final class TextGlWorldTransformRunnable extends ThreadUtils.MainThreadRunnable {
  public final TextGlLayer layer;
  public final EventSetInterface eventSet;

  public TextGlWorldTransformRunnable(TextGlLayer layer, EventSetInterface eventSet) {
    this.layer = layer;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    // The lookup happens inside run, so the state passed on is the one present when the runnable
    // executes.
    EditorShowState stateModel = eventSet.getStateModel(EditorShowState.class);
    layer.onWorldTransformationChanged(stateModel);
  }
}
