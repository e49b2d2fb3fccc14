/*
 * A main-thread runnable holding one GlGround; running it calls updateStageOverlap on that ground
 * and does nothing else.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class StageOverlapTask extends ThreadUtils.MainThreadRunnable {

    public final GlGround ground;

    public StageOverlapTask(GlGround glGround) {
        this.ground = glGround;
    }

    @Override
    public final void run() {
        ground.updateStageOverlap();
    }
}
