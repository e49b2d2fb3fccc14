/*
 * A main-thread runnable that asks the event set for a time-out of 30 on CancelButton, using the
 * accessor's shared timeOutCall. The 30 equals the triggerDelay on CancelButton.onToolChanged.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class CancelButtonTimeOutTask extends ThreadUtils.MainThreadRunnable {
    public final EventSetInterface eventSet;
    public final CancelButton button;

    public CancelButtonTimeOutTask(EventSetInterface eventSet, CancelButton button) {
        this.eventSet = eventSet;
        this.button = button;
    }

    @Override
    public final void run() {
        this.eventSet.setTimeOut(30, this.button, $CancelButton_EventAccessor.timeOutCall);
    }
}
