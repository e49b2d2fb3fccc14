/*
 * Lets an editor root view react to export state changes on the main thread. run looks up the
 * ProgressState from the event set and passes it to the view.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls EditorRootView.onExportStateChanged on the main thread.
 */
public final class ExportStateChangedRunnable extends ThreadUtils.MainThreadRunnable {
    public final EditorRootView view;
    public final EventSetInterface eventSet;

    public ExportStateChangedRunnable(EditorRootView view, EventSetInterface eventSet) {
        this.view = view;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        ProgressState stateModel = eventSet.getStateModel(ProgressState.class);
        view.onExportStateChanged(stateModel);
    }
}
