/*
 * Wraps a call to AcceptButton.onImageBroken in a main-thread runnable, matching that method's
 * @MainThread mark. The LoadState is read from the event set when the task runs, not when it is
 * built, so it reflects the state at that moment.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptButtonBrokenImageTask extends ThreadUtils.MainThreadRunnable {
    public final AcceptButton button;
    public final EventSetInterface eventSet;

    public AcceptButtonBrokenImageTask(EventSetInterface eventSet, AcceptButton button) {
        this.button = button;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        this.button.onImageBroken(this.eventSet.getStateModel(LoadState.class));
    }
}
