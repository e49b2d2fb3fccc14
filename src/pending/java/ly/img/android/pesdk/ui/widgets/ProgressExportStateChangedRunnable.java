/*
 * Lets a progress view react to export state changes on the main thread. The ProgressState is
 * looked up from the event set only when run executes, not when the runnable is built.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls ProgressView.onExportStateChanged on the main thread.
 */
public final class ProgressExportStateChangedRunnable extends ThreadUtils.MainThreadRunnable {
    public final ProgressView progressView;
    public final EventSetInterface eventSet;

    public ProgressExportStateChangedRunnable(ProgressView progressView, EventSetInterface eventSet) {
        this.progressView = progressView;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        ProgressState stateModel = eventSet.getStateModel(ProgressState.class);
        progressView.onExportStateChanged(stateModel);
    }
}
