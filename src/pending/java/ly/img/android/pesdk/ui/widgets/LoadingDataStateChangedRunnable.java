/*
 * Lets an editor root view react to data loading state changes on the main thread. run looks up
 * the ProgressState from the event set and hands it over.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls EditorRootView.onLoadingDataStateChanged on the main thread.
 */
public final class LoadingDataStateChangedRunnable extends ThreadUtils.MainThreadRunnable {
    public final EditorRootView view;
    public final EventSetInterface eventSet;

    public LoadingDataStateChangedRunnable(EditorRootView view, EventSetInterface eventSet) {
        this.view = view;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        ProgressState stateModel = eventSet.getStateModel(ProgressState.class);
        view.onLoadingDataStateChanged(stateModel);
    }
}
