/*
 * Carries a TextDesignGlLayer and an event set to the main thread. There, run looks up the
 * EditorShowState from the event set and passes it to the layer's onWorldTransformationChanged.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the current EditorShowState to a TextDesignGlLayer on the main thread.
 */
public final class TextDesignWorldTransformRunnable extends ThreadUtils.MainThreadRunnable {
  public final TextDesignGlLayer layer;
  public final EventSetInterface eventSet;

  public TextDesignWorldTransformRunnable(TextDesignGlLayer layer, EventSetInterface eventSet) {
    this.layer = layer;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    // The state is fetched when run executes, not at construction, so the layer receives the state
    // as it is at that moment.
    EditorShowState stateModel = eventSet.getStateModel(EditorShowState.class);
    layer.onWorldTransformationChanged(stateModel);
  }
}
