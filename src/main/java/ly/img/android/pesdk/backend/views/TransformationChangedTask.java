/*
 * A main-thread runnable that pairs a GlGround with an event set and, when run, hands the set's
 * EditorShowState model to the ground's onTransformationChanges.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TransformationChangedTask extends ThreadUtils.MainThreadRunnable {
    public final GlGround ground;
    public final EventSetInterface eventSet;

    public TransformationChangedTask(GlGround ground, EventSetInterface eventSet) {
        this.ground = ground;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        // The model is looked up when the task runs, not when it is built, so the ground receives
        // whatever the event set returns at that moment.
        ground.onTransformationChanges(eventSet.getStateModel(EditorShowState.class));
    }
}
