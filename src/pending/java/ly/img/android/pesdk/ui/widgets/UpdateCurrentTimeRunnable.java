/*
 * Holds a trim slider so its current-time update can run as a ThreadUtils main-thread runnable,
 * one call per run.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls TrimSlider.onUpdateCurrentTime on the main thread.
 */
public final class UpdateCurrentTimeRunnable extends ThreadUtils.MainThreadRunnable {
    public final TrimSlider trimSlider;

    public UpdateCurrentTimeRunnable(TrimSlider trimSlider) {
        this.trimSlider = trimSlider;
    }

    @Override
    public final void run() {
        trimSlider.onUpdateCurrentTime();
    }
}
