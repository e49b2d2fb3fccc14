/*
 * A main-thread runnable that, when run, asks the event set for a time-out of 30 on its
 * CancelTextButton. It passes the static timeOutCall that $CancelTextButton_EventAccessor creates
 * once for all such tasks.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class CancelTextButtonTimeOutTask extends ThreadUtils.MainThreadRunnable {
    public final EventSetInterface eventSet;
    public final CancelTextButton button;

    public CancelTextButtonTimeOutTask(EventSetInterface eventSet, CancelTextButton button) {
        this.eventSet = eventSet;
        this.button = button;
    }

    @Override
    public final void run() {
        this.eventSet.setTimeOut(30, this.button, $CancelTextButton_EventAccessor.timeOutCall);
    }
}
