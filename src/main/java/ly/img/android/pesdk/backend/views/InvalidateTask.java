/*
 * A main-thread runnable bound to one GlGround at construction; each time it runs it calls
 * invalidate on that ground.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class InvalidateTask extends ThreadUtils.MainThreadRunnable {
    public final GlGround ground;

    public InvalidateTask(GlGround ground) {
        this.ground = ground;
    }

    @Override
    public final void run() {
        ground.invalidate();
    }
}
