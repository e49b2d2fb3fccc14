/*
 * Holds a trim slider so its video list refresh can run as a ThreadUtils main-thread runnable, one
 * call per run.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls TrimSlider.updateVideoList on the main thread.
 */
public final class UpdateVideoListRunnable extends ThreadUtils.MainThreadRunnable {
    public final TrimSlider trimSlider;

    public UpdateVideoListRunnable(TrimSlider trimSlider) {
        this.trimSlider = trimSlider;
    }

    @Override
    public final void run() {
        trimSlider.updateVideoList();
    }
}
