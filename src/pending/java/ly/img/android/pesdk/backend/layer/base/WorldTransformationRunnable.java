/*
 * Wraps one layer and one event set in a main-thread runnable that fetches the current
 * EditorShowState and passes it to the layer's world-transformation handler.
 */
package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class WorldTransformationRunnable extends ThreadUtils.MainThreadRunnable {
    public final GlLayerBase layer;
    public final EventSetInterface eventSet;

    public WorldTransformationRunnable(GlLayerBase layer, EventSetInterface eventSet) {
        this.layer = layer;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        // Looked up when run rather than at construction, so the layer gets the state as it is
        // then.
        EditorShowState state = eventSet.getStateModel(EditorShowState.class);

        layer.onWorldTransformationChanged(state);
    }
}
