/*
 * A main-thread runnable that asks the event set for a time-out of 30 on AcceptTextButton, using
 * the accessor's shared timeOutCall. The 30 equals the triggerDelay on
 * AcceptTextButton.onToolChanged.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptTextButtonTimeOutTask extends ThreadUtils.MainThreadRunnable {
    public final AcceptTextButton button;
    public final EventSetInterface eventSet;

    public AcceptTextButtonTimeOutTask(EventSetInterface eventSet, AcceptTextButton button) {
        this.eventSet = eventSet;
        this.button = button;
    }

    @Override
    public final void run() {
        this.eventSet.setTimeOut(30, this.button, $AcceptTextButton_EventAccessor.timeOutCall);
    }
}
