/*
 * Wraps a call to AcceptTextButton.onImageBroken in a main-thread runnable, matching its
 * @MainThread mark. The LoadState is fetched from the event set only when the task runs, so the
 * button sees the state at that moment.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptTextButtonBrokenImageTask extends ThreadUtils.MainThreadRunnable {
    public final AcceptTextButton button;
    public final EventSetInterface eventSet;

    public AcceptTextButtonBrokenImageTask(EventSetInterface eventSet, AcceptTextButton button) {
        this.button = button;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        this.button.onImageBroken(this.eventSet.getStateModel(LoadState.class));
    }
}
