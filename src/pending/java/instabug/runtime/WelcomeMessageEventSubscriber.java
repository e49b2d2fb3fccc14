/*
 * Shows the welcome message on the first session start that happens while the foreground is free,
 * then drops its own subscription.
 */
package instabug.runtime;

import app.ui.dispatch.UiTaskRunnable;

import com.instabug.library.PresentationManager;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;
import com.instabug.library.core.eventbus.eventpublisher.IBGDisposable;
import com.instabug.library.core.eventbus.eventpublisher.Subscriber;
import com.instabug.library.ui.onboarding.WelcomeMessage;

public final class WelcomeMessageEventSubscriber implements Subscriber {
    public final InstabugDelegate owner;
    public final WelcomeMessage.State state;

    public WelcomeMessageEventSubscriber(InstabugDelegate delegate, WelcomeMessage.State state) {
        this.owner = delegate;
        this.state = state;
    }



    @Override
    public final void onNewEvent(Object obj) {
        IBGSdkCoreEvent iBGSdkCoreEvent = (IBGSdkCoreEvent) obj;
        // All three tests must pass: type "session", a SessionStarted instance, and a foreground
        // that is not busy. A busy foreground leaves the subscription active for the next session
        // start.
        if (iBGSdkCoreEvent.getType().equals("session") && (iBGSdkCoreEvent instanceof IBGSdkCoreEvent.Session.SessionStarted) && !InstabugCore.isForegroundBusy()) {
            // PresentationManager receives a UI task with code 1 and the stored state.
            PresentationManager.getInstance().show(new UiTaskRunnable(this.state, 1));
            InstabugDelegate delegate = this.owner;
            IBGDisposable iBGDisposable = delegate.sessionStartedDisposable;
            // Disposing and nulling the delegate's handle right after showing stops this
            // subscriber from showing the message again. If the handle is already null, the
            // message is still shown.
            if (iBGDisposable != null) {
                iBGDisposable.dispose();
                delegate.sessionStartedDisposable = null;
            }
        }
    }
}
