/*
 * A main-thread runnable bound to a single GlGround when built; every run forwards to that
 * ground's onPreviewRendered callback, which takes no arguments.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class PreviewRenderedTask extends ThreadUtils.MainThreadRunnable {

    public final GlGround ground;

    public PreviewRenderedTask(GlGround glGround) {
        this.ground = glGround;
    }

    @Override
    public final void run() {
        ground.onPreviewRendered();
    }
}
