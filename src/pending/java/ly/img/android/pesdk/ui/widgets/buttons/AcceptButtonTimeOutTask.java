/*
 * A main-thread runnable that asks the event set for a time-out of 30 on AcceptButton, using the
 * accessor's shared timeOutCall. The 30 equals the triggerDelay on AcceptButton.onToolChanged.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptButtonTimeOutTask extends ThreadUtils.MainThreadRunnable {
    public final AcceptButton button;
    public final EventSetInterface eventSet;

    public AcceptButtonTimeOutTask(EventSetInterface eventSet, AcceptButton button) {
        this.eventSet = eventSet;
        this.button = button;
    }

    @Override
    public final void run() {
        this.eventSet.setTimeOut(30, this.button, $AcceptButton_EventAccessor.timeOutCall);
    }
}
