/*
 * Waits for the foreground-available core event and then schedules a delayed task that carries the
 * delegate and the welcome message state.
 */
package instabug.runtime;

import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;
import com.instabug.library.core.eventbus.eventpublisher.Subscriber;
import com.instabug.library.ui.onboarding.WelcomeMessage;
import com.instabug.library.util.threading.PoolProvider;

public final class ForegroundWelcomeSubscriber implements Subscriber {
    public final InstabugDelegate owner;
    public final WelcomeMessage.State state;

    public ForegroundWelcomeSubscriber(InstabugDelegate delegate, WelcomeMessage.State state) {
        this.owner = delegate;
        this.state = state;
    }



    @Override
    public final void onNewEvent(Object obj) {
        // The object is cast before the type test, so a non-event object throws
        // ClassCastException. Other event types are ignored.
        if (((IBGSdkCoreEvent) obj) instanceof IBGSdkCoreEvent.ForegroundAvailable) {
            // The task runs after 1000 ms. A new task is posted each time the event arrives.
            PoolProvider.postDelayedTask(new androidx.constraintlayout.motion.widget.j_2(3, this.owner, this.state), 1000L);
        }
    }
}
